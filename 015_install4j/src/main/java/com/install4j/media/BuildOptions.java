package com.install4j.media;

/**
 * The options of one build, from the command line, the Ant task or the GUI.
 */
public class BuildOptions {
    private BuildMode mode = BuildMode.NORMAL;
    private boolean verbose;
    private boolean compressionDisabled;
    private boolean signingDisabled;
    private boolean notarizationDisabled;
    private boolean keepTemporaryFiles;

    public BuildMode getMode() {
        return mode;
    }

    public BuildOptions setMode(BuildMode mode) {
        this.mode = mode;
        return this;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public BuildOptions setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public boolean isCompressionDisabled() {
        return compressionDisabled;
    }

    public BuildOptions setCompressionDisabled(boolean compressionDisabled) {
        this.compressionDisabled = compressionDisabled;
        return this;
    }

    public boolean isSigningDisabled() {
        return signingDisabled;
    }

    public BuildOptions setSigningDisabled(boolean signingDisabled) {
        this.signingDisabled = signingDisabled;
        return this;
    }

    public boolean isNotarizationDisabled() {
        return notarizationDisabled;
    }

    public BuildOptions setNotarizationDisabled(boolean notarizationDisabled) {
        this.notarizationDisabled = notarizationDisabled;
        return this;
    }

    public boolean isKeepTemporaryFiles() {
        return keepTemporaryFiles;
    }

    public BuildOptions setKeepTemporaryFiles(boolean keepTemporaryFiles) {
        this.keepTemporaryFiles = keepTemporaryFiles;
        return this;
    }

    private boolean fastBuild;

    /**
     * A fast build leaves out packing.
     */
    public boolean isFastBuild() {
        return fastBuild;
    }

    public BuildOptions setFastBuild(boolean fastBuild) {
        this.fastBuild = fastBuild;
        return this;
    }

    public boolean isSkipCompression() {
        return compressionDisabled;
    }

    public com.install4j.build.BuildType getBuildType() {
        switch (mode) {
            case DRY_RUN:
                return com.install4j.build.BuildType.DRY_RUN;
            case TEST_INSTALLER:
                return com.install4j.build.BuildType.TEST_INSTALLER;
            default:
                return com.install4j.build.BuildType.BUILD;
        }
    }
}
