package com.bugsnag.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import config.PersistenceConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import kotlin.LazyKt;

import org.junit.Test;

public class N0_2Test {
    private final File root = Files.createTempDirectory("persistence").toFile();
    private final N0_2 store = new N0_2(new PersistenceConfig(LazyKt.lazyOf(root), Logger.getAnonymousLogger()), null, null);

    public N0_2Test() throws IOException {
    }

    @Test
    public void storesSessionsUnderTheirDateInTheirOwnDirectory() throws IOException {
        File directory = new File(root, "bugsnag-sessions");
        assertTrue(directory.isDirectory());
        long before = System.currentTimeMillis();
        File file = new File(directory, store.f(new K0_2()));
        long stored = store.i(file).getTime();
        assertTrue(before <= stored && stored <= System.currentTimeMillis());
        assertFalse(store.j(file));

        List<File> files = Arrays.asList(null, new File("b"), new File("a"));
        files.sort(N0_2.i);
        assertEquals(Arrays.asList(new File("a"), new File("b"), null), files);
        new F0_2().write(new byte[] {1, 2, 3});
    }

    @Test
    public void onlySessionsFromBeforeSixtyDaysAgoAreOld() {
        // Two hours either side of the edge, so a daylight-saving change cannot move it across.
        long edge = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60);
        long margin = TimeUnit.HOURS.toMillis(2);
        assertTrue(store.j(new File(new L0_2(edge - margin, "a").b())));
        assertFalse(store.j(new File(new L0_2(edge + margin, "b").b())));
    }
}
