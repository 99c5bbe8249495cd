package com.bugsnag.android;

import config.PersistenceConfig;

import java.io.File;
import java.util.UUID;

/**
 * A session's file name: the time it was stored, then a unique identifier.
 */
final class L0_2 {
    private final long a;
    private final String b;

    L0_2(long timestamp, String uuid) {
        this.a = timestamp;
        this.b = uuid;
    }

    static L0_2 a(Object session, PersistenceConfig config) {
        return new L0_2(System.currentTimeMillis(), UUID.randomUUID().toString());
    }

    String b() {
        return this.a + "_" + this.b + ".json";
    }

    /**
     * Reads the time back from a file name; a name that holds none gives -1.
     */
    static long d(File file) {
        String name = file.getName();
        try {
            return Long.parseLong(name.substring(0, name.indexOf('_')));
        } catch (RuntimeException e) {
            return -1L;
        }
    }
}
