package com.install4j.macos;

import com.install4j.build.BuildContext;
import com.install4j.build.ProjectBuilder;
import com.install4j.config.media.macos.MacArchiveMediaConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;
import com.install4j.media.MediaFileTask;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

/**
 * Lets the project compiler build a macOS media file with a ProjectBuilder (MacArchiveBuilder
 * for archives), which collects the distribution files of the project itself.
 */
public class MacArchiveMediaBuilder extends MediaFileBuilder {
    private final ProjectBuilder projectBuilder;

    public MacArchiveMediaBuilder(MacArchiveMediaConfig config, MediaBuilder builder) {
        this(config, builder, context -> new MacArchiveBuilder(config, context));
    }

    public MacArchiveMediaBuilder(MacArchiveMediaConfig config, MediaBuilder builder, Function<BuildContext, ProjectBuilder> builderFactory) {
        super(config, builder);
        File outputDir = config.getProject().getBaseDirectory();
        projectBuilder = builderFactory.apply(new BuildContext(config, outputDir, new Properties(), System.out, false));
    }

    @Override
    public String getOutputFileName() {
        return projectBuilder.getOutputFileName();
    }

    @Override
    public FileCollector getFileCollector() {
        return root -> { };
    }

    @Override
    public MediaFileTask createTask(File outputDir, Set<String> excludedNames, ProgressRange progressRange) {
        return () -> projectBuilder.createMediaTask(outputDir, excludedNames, progressRange).call();
    }
}
