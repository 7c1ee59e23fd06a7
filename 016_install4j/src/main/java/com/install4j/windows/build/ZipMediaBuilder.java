/*
 * Builds Windows media as a ZIP archive instead of an installer exe. Entries are written through a
 * ZipArchiveWriter at the configured compression level. Launchers are built and signed through
 * WindowsBuildHelper with version info applied, and the native platform files are added to the
 * archive under ".install4j/". The suffix, ".exe" naming and bitness follow the same rules as the
 * installer exe builder.
 */
package com.install4j.windows.build;

import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.zip.ZipArchiveWriter;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.MediaBuilder;
import com.install4j.build.source.DefaultFileSource;
import com.install4j.build.source.FileSource;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaBitness;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.installer.config.Bitness;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class ZipMediaBuilder extends MediaBuilder {
    public ZipMediaBuilder(BaseMediaSettings mediaSettings, MediaBuilder2 buildContext) {
        super(mediaSettings, buildContext, '/');
    }

    @Override
    protected ArchiveOutput createArchiveWriter(OutputStream outputStream, ProgressRange progressRange) throws IOException {
        return new ZipArchiveWriter(outputStream, getCompressionLevel(), getBuildContext(), getProgressLog(), progressRange);
    }

    @Override
    public String getAlternateMediaFileName() {
        return getMediaFilePattern() + ".zip";
    }

    @Override
    protected void buildLauncher(OptionalFile launcher, ProgressRange progressRange, List<File> generatedFiles, Map<String, String> environment) throws BuildException, InterruptedException, IOException {
        WindowsBuildHelper.buildLauncher(launcher, progressRange, getBuildContext(), getBaseMediaSettings(), generatedFiles, environment);
    }

    @Override
    public String getMediaFileSuffix() {
        // The suffix is the platform name: "windows-x64" for ONLY_64 media and "windows"
        // otherwise.
        return WindowsBuildHelper.platformNameFor(getBaseMediaSettings().getMediaBitness());
    }

    @Override
    protected FileSource createFileSource() throws BuildException {
        return new DefaultFileSource(this);
    }


    @Override
    protected void resolveLanguage() throws BuildException, IOException, InterruptedException {
        // Writes both native platform files into the archive under ".install4j/", mapped through
        // resolveInstallPath. On 64-bit media, for example, "i4jinst.dll.64" is stored as
        // ".install4j/i4jinst.dll".
        for (WindowsBuildHelper.PlatformEntry entry : WindowsBuildHelper.createPlatformFiles(getBaseMediaSettings().getMediaBitness() == MediaBitness.ONLY_64)) {
            getArchiveWriter().addEntry(new FileArchiveEntry(resolveInstallPath(".install4j/" + entry.getEntryName()), entry.getFile()));
        }
    }

    @Override
    public String translateName(String fileName) {
        // ".exe" is appended to every name, so "myapp" becomes "myapp.exe".
        return fileName + ".exe";
    }

    @Override
    protected OptionalFile createLauncherFromApplication(ApplicationEntry applicationEntry) throws IOException {
        final OptionalFile launcher = super.createLauncherFromApplication(applicationEntry);
        // Launcher version info takes the project values, overridden by the application's
        // non-blank customized fields.
        WindowsBuildHelper.applyVersionInfo(getProjectConfig(), launcher.getLauncherConfig().getSettings(), (Application) applicationEntry.getApplication());
        return launcher;
    }

    @Override
    protected Bitness getBitness() {
        return WindowsBuildHelper.bitnessFor(getBaseMediaSettings().getMediaBitness());
    }
}
