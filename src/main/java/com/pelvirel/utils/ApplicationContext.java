package com.pelvirel.utils;

import android.content.Context;

/**
 * Holds the application context; the application sets it when it starts.
 */
public class ApplicationContext {

	public static Context instance;
}
