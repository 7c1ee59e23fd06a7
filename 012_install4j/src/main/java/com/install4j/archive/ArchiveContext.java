package com.install4j.archive;

/**
 * What a build hands to its archive writers.
 */
public interface ArchiveContext {

    /**
     * Settings that apply to every entry of an archive.
     */
    interface ArchiveSettings {
        /**
         * A fixed modification time in milliseconds for all entries, or 0 to keep each file's time.
         */
        long getArchiveTimestamp();

        /**
         * The MessageDigest algorithm for the digests of the written files, or null for none.
         */
        String getDigestAlgorithm();
    }
}
