/*
 * Load against a p_2 instance may throw reflection exceptions; unload takes no arguments.
 */
package com.bugsnag.android;

import java.lang.reflect.InvocationTargetException;

public interface I0_2 {

    void load(p_2 client) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void unload();
}
