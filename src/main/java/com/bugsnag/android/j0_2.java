package com.bugsnag.android;

import java.io.File;
import java.util.Comparator;
import java.util.logging.Logger;

/**
 * A store of objects kept as files in one directory; subclasses name each object's file.
 */
abstract class j0_2 {
    final File a;
    final Logger b;
    final Comparator c;
    final x0_2 d;
    final a_2 e;

    j0_2(File directory, Logger logger, Comparator comparator, x0_2 eventStore, a_2 backgroundTaskService) {
        this.a = directory;
        this.b = logger;
        this.c = comparator;
        this.d = eventStore;
        this.e = backgroundTaskService;
        if (!directory.isDirectory() && !directory.mkdirs()) {
            logger.warning("Could not create " + directory);
        }
    }

    abstract String f(Object obj);

    public interface a_2 {
    }
}
