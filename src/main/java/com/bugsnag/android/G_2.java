/*
 * Two calls, each taking an object plus a J_2 payload and returning a K_2.
 */
package com.bugsnag.android;

public interface G_2 {

    K_2 a(c0_2 error, J_2 payload);

    K_2 b(K0_2 session, J_2 payload);
}
