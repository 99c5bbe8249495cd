/*
 * Three outcome values, returned by both methods of G_2.
 */
package com.bugsnag.android;

public enum K_2 {
    DELIVERED,
    UNDELIVERED,
    FAILURE
}
