/*
 * Bundles a lazily resolved persistence directory with a logger and hands both out unchanged.
 */
package config;

import java.io.File;
import java.util.logging.Logger;

import kotlin.Lazy;

/**
 * Where persisted reports live, and the logger their stores write to.
 */
public final class PersistenceConfig {
    /**
     * Lazy, so the directory is only resolved when a caller first reads its value.
     */
    private final Lazy<File> persistenceDirectory;
    private final Logger logger;

    public PersistenceConfig(Lazy<File> persistenceDirectory, Logger logger) {
        this.persistenceDirectory = persistenceDirectory;
        this.logger = logger;
    }

    public Lazy<File> getPersistenceDirectory() {
        return persistenceDirectory;
    }

    public Logger getLogger() {
        return logger;
    }
}
