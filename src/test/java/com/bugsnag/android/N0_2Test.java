/*
 * Each test gets a new instance, so the store is built over its own directory under
 * java.io.tmpdir, named with System.nanoTime. One test checks what exists and what comes back
 * straight after construction, then sorts a file array that holds a null; the other places times
 * either side of sixty days ago.
 */
package com.bugsnag.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import config.PersistenceConfig;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import kotlin.LazyKt;

import org.junit.Test;

public class N0_2Test {
    private final File root = new File(System.getProperty("java.io.tmpdir"), "persistence" + System.nanoTime());
    private final N0_2 store = new N0_2(new PersistenceConfig(LazyKt.lazyOf(root), Logger.getAnonymousLogger()), null, null);

    @Test
    public void storesSessionsByDate() {
        File directory = new File(root, "bugsnag-sessions");
        // The sessions directory is expected to exist straight after construction, before anything
        // is stored.
        assertTrue(directory.isDirectory());
        long before = System.currentTimeMillis();
        File file = new File(directory, store.f(new K0_2()));
        long stored = store.i(file).getTime();
        // The time read back must fall between the clock readings taken before and after.
        assertTrue(before <= stored && stored <= System.currentTimeMillis());
        assertFalse(store.j(file));

        File[] files = {null, new File("b"), new File("a")};
        Arrays.sort(files, N0_2.i);
        assertArrayEquals(new File[] {new File("a"), new File("b"), null}, files);
    }

    @Test
    public void oldMeansOverSixtyDays() {
        // Two hours either side, so daylight saving cannot move the edge across.
        long edge = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60);
        long margin = TimeUnit.HOURS.toMillis(2);
        assertTrue(store.j(new File(new L0_2(edge - margin, "a").b())));
        assertFalse(store.j(new File(new L0_2(edge + margin, "b").b())));
    }
}
