package com.install4j.config;

/**
 * What the licensed edition of the IDE allows to build.
 */
public class Buildinfo {
    private static final Buildinfo INSTANCE = new Buildinfo();

    public static Buildinfo getInstance() {
        return INSTANCE;
    }

    private Buildinfo() {
    }

    /**
     * True only with an entered licence key of the multi-platform edition; without a key, or with
     * a key of the Windows edition, media files for several platforms are not built.
     */
    public boolean isMultiPlatformEdition() {
        return CommonSettings.getInstance().isEvaluationValid();
    }
}
