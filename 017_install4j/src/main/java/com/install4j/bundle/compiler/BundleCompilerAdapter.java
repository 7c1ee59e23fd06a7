package com.install4j.bundle.compiler;

import com.melmedor.config.classpath.ClasspathContainerBuilder;
import com.melmedor.util.LocationUtil;
import com.install4j.config.ProjectConfig;
import com.install4j.media.MediaFileBuilder;

import java.io.File;

/**
 * Resolves the class path and module path entries of launchers against the project of a media
 * file that is being built.
 */
public class BundleCompilerAdapter implements ClasspathContainerBuilder {
    private final MediaFileBuilder mediaSetCompiler;

    public BundleCompilerAdapter(MediaFileBuilder mediaSetCompiler) {
        this.mediaSetCompiler = mediaSetCompiler;
    }

    public File resolveEntry(String location) {
        ProjectConfig config = mediaSetCompiler.getBuilder().getConfig();
        return LocationUtil.getFile(config.resolve(location), config);
    }
}
