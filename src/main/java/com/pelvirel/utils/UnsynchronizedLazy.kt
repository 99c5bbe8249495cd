package com.pelvirel.utils

/**
 * A property delegate that computes its value on first read and keeps it, without locking: for
 * values read from one thread only.
 */
class UnsynchronizedLazy<T>(initializer: () -> T) : Lazy<T> by lazy(LazyThreadSafetyMode.NONE, initializer)
