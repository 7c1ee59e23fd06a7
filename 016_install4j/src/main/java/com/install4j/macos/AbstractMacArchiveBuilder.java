/*
 * Builds macOS archive media as either a gzip-compressed tar or a zlib-compressed DMG, chosen by
 * the configured archive format. While launchers are prepared, the first GUI launcher copies the
 * message bundles for the project's languages into the distribution's .install4j directory. During
 * language resolution, the configured bundle entries are written into the archive. The media file
 * name takes its extension from the same archive format setting.
 */
package com.install4j.macos;

import com.melmedor.exceptions.BuildException;
import com.common.config.ExecutableType;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.image.common.Compression;
import com.install4j.archive.image.dmg.DmgArchiveWriter;
import com.install4j.tar.TarArchiveWriter;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.MediaBuilder;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.macos.MacArchiveFormat;
import com.install4j.config.media.mac.MacArchiveSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base for macOS archive media builders. The archive writer comes from createArchiveWriter, and
 * the bundle entries from resolveLanguage are written into that writer.
 */
public abstract class AbstractMacArchiveBuilder extends MediaBuilder {
    /**
     * Set by the first GUI launcher seen in prepareLauncher, so the message bundles are copied at
     * most once per builder, however many GUI launchers there are.
     */
    private boolean installDirCreated = false;

    public AbstractMacArchiveBuilder(BaseMediaSettings config, MediaBuilder2 context) {
        super(config, context, '/');
    }

    @Override
    protected ArchiveOutput createArchiveWriter(OutputStream outputStream, ProgressRange progressRange) throws IOException {
        // The cast requires the media settings to be MacArchiveSettings; any other type fails here
        // with a ClassCastException.
        final MacArchiveSettings builderConfig = (MacArchiveSettings)this.getMediaSettings();
        if (builderConfig.getArchiveFormat() == MacArchiveFormat.TGZ) {
            // Buffering sits below the gzip stream, so compressed output reaches the target stream
            // in blocks. The returned writer is the only holder of the wrapped stream.
            OutputStream os = new GZIPOutputStream(new BufferedOutputStream(outputStream));
            return new TarArchiveWriter(os, progressRange, this.getContext(), this.getProgressMonitor(), isFailLargeTar());
        }
        // Every format other than TGZ falls through to a DMG.
        final ApplicationConfig appConfig = getContext().getProject().getApplicationConfig();
        // This DMG is always zlib-compressed. The volume id is parsed by MacBundles, which reports
        // through the progress monitor. The Apple partition map is used only when that context
        // property is set, and it defaults to false.
        return new DmgArchiveWriter(new BufferedOutputStream(outputStream), builderConfig.getVolumeName(true), MacBundles.parseVolumeId(appConfig.getVolumeId(true), this.getProgressMonitor()), this.getContext().getBooleanProperty(MacBundles.APPLE_PARTITION_MAP, false), Compression.ZLIB, progressRange, this.getContext(), this.getProgressMonitor());
    }


    @Override
    protected void prepareLauncher(OptionalFile optionalFile) throws IOException {
        // Console and other non-GUI launchers never trigger the copy; only the first GUI launcher
        // does.
        if (optionalFile.getLauncherConfig().getLauncherSettings().getExecutableType() == ExecutableType.GUI && !installDirCreated) {
            installDirCreated = true;
            // The bundles land under the distribution directory's .install4j folder.
            final File installDir = new File(getContext().getDistDir(), ".install4j");
            MacBundleBuilder.copyMessageBundles(installDir, getContext().getProject().getApplicationConfig().getLanguages());
        }
    }

    @Override
    protected void resolveLanguage() throws BuildException, IOException, InterruptedException {
        // Adds the bundle entries from the archive settings to whichever writer getArchiveWriter
        // returns.
        MacBundles.addBundleEntries(((MacArchiveSettings)getMediaSettings()).getBundleEntries(), getProgressMonitor(), getArchiveWriter());
    }

    @Override
    protected String getAlternateMediaFileName() {
        // The result is the base name, a dot, and the extension reported by the selected archive
        // format.
        return getMediaFileBaseName() + "." + ((MacArchiveSettings)getMediaSettings()).getArchiveFormat().getExtension();

    }

    @Override
    public String getMediaFileSuffix() {
        return "macos";
    }
}
