package com.install4j.archive.image.dmg;

import com.install4j.archive.ArchiveContext;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.image.common.Compression;
import com.install4j.archive.image.iso.IsoArchiveWriter;
import com.install4j.build.BuildLogger;
import com.install4j.macos.DmgSigning;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the disk image of a macOS media file. The image is an ISO 9660 image with Joliet names,
 * which macOS mounts like a DMG; a volume icon goes into the root as .VolumeIcon.icns.
 */
public class DmgArchiveWriter extends IsoArchiveWriter {
    private final File volumeIcon;
    private final Compression compression;
    private final DmgSigning signing;
    private final BuildLogger logger;

    public DmgArchiveWriter(OutputStream out, String volumeName, File volumeIcon, boolean applePartitionMap, Compression compression, ProgressRange progress,
                            ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger, DmgSigning signing) {
        super(out, volumeName, progress, archiveSettings, logger);
        this.volumeIcon = volumeIcon;
        this.compression = compression;
        this.signing = signing;
        this.logger = logger;
    }

    /**
     * For the build's media builders. The image has no HFS volume header, so the volume id is not
     * stored; there is no volume icon and no signing note.
     */
    public DmgArchiveWriter(OutputStream out, String volumeName, long volumeId, boolean applePartitionMap, Compression compression, ProgressRange progress,
                            ArchiveContext.ArchiveSettings archiveSettings, com.common.ProgressMonitor progressMonitor) {
        super(out, volumeName, progress, archiveSettings, progressMonitor);
        this.volumeIcon = null;
        this.compression = compression;
        this.signing = null;
        this.logger = null;
    }

    public Compression getCompression() {
        return compression;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        if (volumeIcon != null) {
            addEntry(new FileArchiveEntry(".VolumeIcon.icns", 0644, volumeIcon));
        }
        if (signing != null) {
            logger.log("[WARNING] The disk image " + signing.getName() + " is not signed; the application bundle in it is.", false);
        }
        super.finish();
    }
}
