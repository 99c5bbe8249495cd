/*
 * Abstract base type with no fields or methods of its own.
 */
package com.bugsnag.android;

public abstract class N_2 {
}
