package com.install4j.unix.build;

import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.JreHelper;
import com.install4j.build.MediaBuilder;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.launcher.LauncherScriptWriter;
import com.install4j.build.source.DefaultFileSource;
import com.install4j.build.source.FileSource;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.tar.TarArchiveWriter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Builds a gzip-compressed TAR archive for Unix, with the Unix layout of MediaBuilder and the
 * launchers as shell scripts.
 */
public class TarMediaBuilder extends MediaBuilder {
    public TarMediaBuilder(BaseMediaSettings mediaSettings, MediaBuilder2 buildContext) {
        super(mediaSettings, buildContext, '/');
    }

    @Override
    protected ArchiveOutput createArchiveWriter(OutputStream outputStream, ProgressRange progressRange) throws IOException {
        // With failLargeTar set, entries too large for the plain tar header fail the build.
        return new TarArchiveWriter(new GZIPOutputStream(outputStream), progressRange, getBuildContext(), getProgressLog(), isFailLargeTar());
    }

    @Override
    public String getAlternateMediaFileName() {
        return getMediaFilePattern() + ".tar.gz";
    }

    @Override
    protected boolean isUnixLayout() {
        return true;
    }

    @Override
    protected void buildLauncher(OptionalFile launcher, ProgressRange progressRange, List<File> generatedFiles, Map<String, String> environment) throws BuildException, InterruptedException, IOException {
        LauncherScriptWriter scriptWriter = new LauncherScriptWriter(launcher, getBaseMediaSettings(), getProjectConfig(), getBuildContext());
        scriptWriter.prepare(getWorkDirectory(), JreHelper.getRelativeFilePath(launcher, getBuildContext()));
        generatedFiles.add(scriptWriter.write(getLauncherFile(launcher).getParentFile()));
    }

    @Override
    public String getMediaFileSuffix() {
        return "unix";
    }

    @Override
    protected FileSource createFileSource() throws BuildException {
        return new DefaultFileSource(this);
    }

    @Override
    protected void resolveLanguage() {
        // Unix archives carry no native platform files.
    }
}
