/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.bugsnag.android;

public class K0_2 {
}
