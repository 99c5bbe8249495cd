/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.bugsnag.android;

public class p_2 {
}
