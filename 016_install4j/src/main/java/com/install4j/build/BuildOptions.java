package com.install4j.build;

/**
 * The options of one build, as chosen in the build step or on the command line.
 */
public class BuildOptions {
    private final BuildType buildType;
    private final boolean verbose;
    private final boolean keepTempFiles;
    private final boolean disableCompression;
    private final boolean disableSigning;
    private final boolean disableDownloads;
    private final boolean debugBuild;

    public BuildOptions(BuildType buildType, boolean verbose, boolean keepTempFiles, boolean disableCompression, boolean disableSigning, boolean disableDownloads, boolean debugBuild) {
        this.buildType = buildType;
        this.verbose = verbose;
        this.keepTempFiles = keepTempFiles;
        this.disableCompression = disableCompression;
        this.disableSigning = disableSigning;
        this.disableDownloads = disableDownloads;
        this.debugBuild = debugBuild;
    }

    public BuildType getBuildType() {
        return buildType;
    }

    public BuildType getMode() {
        return buildType;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isKeepTempFiles() {
        return keepTempFiles;
    }

    public boolean isKeepTemporaryFiles() {
        return keepTempFiles;
    }

    /**
     * No LZMA and no Pack200 compression.
     */
    public boolean isDisableCompression() {
        return disableCompression;
    }

    public boolean isSkipCompression() {
        return disableCompression;
    }

    public boolean isNoPack() {
        return disableCompression;
    }

    public boolean isDisableSigning() {
        return disableSigning;
    }

    /**
     * JRE bundles are not downloaded for the media files.
     */
    public boolean isDisableDownloads() {
        return disableDownloads;
    }

    /**
     * The installers are built for debugging.
     */
    public boolean isDebugBuild() {
        return debugBuild;
    }
}
