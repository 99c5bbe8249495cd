/*
 * Declares a public interface with no methods, used as a type.
 */
package com.bugsnag.android;

public interface x0_2 {
}
