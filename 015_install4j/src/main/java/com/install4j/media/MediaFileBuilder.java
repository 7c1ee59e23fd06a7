package com.install4j.media;

import com.welneria.framework.util.ProgressRange;
import com.melmedor.ProcessLog;
import com.melmedor.compiler.CompilerException;
import com.install4j.config.ConfigFiles;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.media.build.ExtraFiles;
import com.install4j.media.build.FileEntry;
import com.install4j.media.build.ParallelProgress;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Builds one media file. The compiler prepares it, lets its file collector fill the tree of
 * files below the root entry and then runs the task that writes the media file.
 */
public abstract class MediaFileBuilder {

    /**
     * Adds the files of the project to the tree of a media file.
     */
    public interface FileCollector {
        void collect(FileEntry root) throws IOException, CompilerException;
    }

    /**
     * Changes the collected files before they are written, e.g. by compressing jar files.
     */
    public interface Preprocessor {
        void process(FileEntry root) throws IOException;
    }

    /**
     * What the helpers of one media file share with the compiler while the media file is
     * compressed on another thread.
     */
    public static class CompilerContext {
        private ConfigFiles configFiles;

        public ConfigFiles getConfigFiles() {
            return configFiles;
        }

        public void setConfigFiles(ConfigFiles configFiles) {
            this.configFiles = configFiles;
        }
    }

    private final MediaFileConfig mediaFileConfig;
    private final MediaBuilder builder;
    private final FileEntry rootEntry = FileEntry.createRoot();
    private final CompilerContext compilerContext = new CompilerContext();
    private ProcessLog log;
    private File tempDir;
    private boolean prepared;
    private List<List<FileEntry>> segments = Collections.emptyList();

    protected MediaFileBuilder(MediaFileConfig mediaFileConfig, MediaBuilder builder) {
        this.mediaFileConfig = mediaFileConfig;
        this.builder = builder;
    }

    /**
     * The name of the file that the task writes, without a directory.
     */
    public abstract String getOutputFileName();

    public abstract FileCollector getFileCollector();

    public abstract MediaFileTask createTask(File outputDir, Set<String> excludedNames, ProgressRange progressRange) throws IOException, CompilerException;

    public MediaFileConfig getMediaFileConfig() {
        return mediaFileConfig;
    }

    public MediaBuilder getBuilder() {
        return builder;
    }

    /**
     * The log of this media file. Before a progress range is set, it is the log of the build.
     */
    public ProcessLog getLog() {
        return log == null ? builder.getLog() : log;
    }

    /**
     * The log of this media file, whose progress goes to its part of the overall progress.
     */
    public void setProgressRange(ParallelProgress.Log log) {
        this.log = log;
    }

    /**
     * The JDK platform that a generated JRE bundle of this media file is made for.
     */
    public String getJreBundlePlatform() {
        String platform = mediaFileConfig.getPlatform();
        if ("windows".equals(platform)) {
            return com.install4j.jdk.spi.CommonPlatforms.WINDOWS_AMD64;
        } else if ("macos".equals(platform)) {
            return com.install4j.jdk.spi.CommonPlatforms.MACOS_UNIVERSAL;
        } else {
            return com.install4j.jdk.spi.CommonPlatforms.LINUX_AMD64;
        }
    }

    public File getTempDir() {
        return tempDir;
    }

    public void setTempDir(File tempDir) {
        this.tempDir = tempDir;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Called before the files are collected.
     */
    public void prepare() throws CompilerException, IOException {
    }

    public FileEntry getRootEntry() {
        return rootEntry;
    }

    /**
     * Whether the JDK of this media file is downloaded in segments.
     */
    public boolean isSegmentedJdkDownload() {
        return false;
    }

    /**
     * The part of the file tree that holds the bundled JDK, or null.
     */
    public FileEntry getJdkBundle() {
        return null;
    }

    public List<List<FileEntry>> getSegments() {
        return segments;
    }

    public void setSegments(List<List<FileEntry>> segments) {
        this.segments = segments;
    }

    public Preprocessor getPreprocessor() {
        return null;
    }

    public ExtraFiles getExtraFiles() {
        return null;
    }

    public CompilerContext getCompilerContext() {
        return compilerContext;
    }
}
