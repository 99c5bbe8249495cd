/*
 * Stores files in a bugsnag-sessions folder under the configured persistence directory, giving the
 * parent j0_2 that folder, the config's logger, the name comparator, an x0_2 store and a task
 * service. f passes its argument and the kept config to L0_2 and returns the built string; i and j
 * both read the file's time through L0_2.d.
 */
package com.bugsnag.android;

import config.PersistenceConfig;

import java.io.File;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

class N0_2 extends j0_2 {
    private final PersistenceConfig h;
    /**
     * Orders files by name, with null sorting after any file, so comparing null with a file
     * returns 1 and two nulls return 0.
     */
    static final Comparator i = new Comparator() {
        @Override
        public int compare(Object obj, Object obj2) {
            return a((File) obj, (File) obj2);
        }

        public int a(File file, File file2) {
            if (file == null && file2 == null) {
                return 0;
            }
            if (file == null) {
                return 1;
            }
            if (file2 == null) {
                return -1;
            }
            return file.getName().compareTo(file2.getName());
        }
    };

    N0_2(PersistenceConfig config, x0_2 eventStore, j0_2.a_2 backgroundTaskService) {
        super(new File(config.getPersistenceDirectory().getValue(), "bugsnag-sessions"), config.getLogger(), i, eventStore, backgroundTaskService);
        this.h = config;
    }

    @Override
    String f(Object s) {
        return L0_2.a(s, this.h).b();
    }

    public Date i(File file) {
        return new Date(L0_2.d(file));
    }

    public boolean j(File file) {
        Calendar calendar = Calendar.getInstance();
        // The cutoff is 60 days before now; files dated earlier return true.
        calendar.add(Calendar.DATE, -60);
        return L0_2.d(file) < calendar.getTimeInMillis();
    }
}
