/*
 * Builds an ISO 9660 image from archive entries passed to onEntry, then writes it in a single pass
 * in onFinish. onEntry grows the IsoFileNode tree and splits oversized files into span entries.
 * onFinish first computes every sector location, then writes the system area, descriptors,
 * directory tree, file contents and two path tables in exactly that order, which must match the
 * computed layout.
 */
package com.install4j.iso;

import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.install4j.io.FileUtil2;
import com.install4j.archive.AbstractProgressReporter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.StringTokenizer;

public class IsoImageWriter extends AbstractProgressReporter {
    private IsoDataWriter dataStream;
    private IsoFileNode root = new IsoFileNode(true, null, null);
    public static final int SECTOR_SIZE = 2048;
    private String volumeName;
    private HashSet<String> addedPaths = new HashSet<String>();

    /**
     * Files larger than this many bytes are split into spans of at most this size.
     */
    private static final long MAX_SPAN_SIZE = 2136997887L;

    public IsoImageWriter(OutputStream out, String volumeName, ArchiveListener.Cancellable cancellable, ProgressLog progressLog, ProgressRange progressManager) {
        super(progressManager, cancellable, progressLog);
        this.volumeName = volumeName;
        this.dataStream = new IsoDataWriter(new BufferedOutputStream(out));
    }
    
    /**
     * Entries must be FileEntry instances. A path seen before is ignored, so repeated adds never
     * create duplicate nodes.
     */
    public void onEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (entry.getBaseName().length() > 62) {
            throw new IllegalArgumentException("file name " + entry.getPath() + " too long. Maximum is 62 characters.");
        }
        entry.trimTrailingSlashes();

        if (!addedPaths.add(entry.getPath())) {
            return;
        }

        super.onEntry(entry);

        FileEntry fileEntry = (FileEntry) entry;

        IsoFileNode parentNode = resolveDirectory(fileEntry);

        boolean directory = fileEntry.getFile().isDirectory();
        IsoFileNode isoFileNode = new IsoFileNode(directory, parentNode, fileEntry);
        parentNode.getChildren().add(isoFileNode);

        if (!directory && fileEntry.getLastModified() == 0) {
            long size = fileEntry.getFile().length();
            // Number of extra spans. Size 5,000,000,000 gives 2 (remainder 726,004,226), exactly 2
            // × MAX_SPAN_SIZE gives 1, and any size up to MAX_SPAN_SIZE gives 0.
            int spanCount = (int) (size / MAX_SPAN_SIZE) - (size % MAX_SPAN_SIZE == 0 ? 1 : 0);
            if (spanCount > 0) {
                logMessage("Creating " + spanCount + " span file(s) for " + entry.getPath(), true);
                // The entry keeps the first MAX_SPAN_SIZE bytes. Spans named path.0, path.1 and so
                // on go back through onEntry, so they are length-checked and added as siblings.
                fileEntry.setRawSize(MAX_SPAN_SIZE);
                long pos = MAX_SPAN_SIZE;
                for (int spanIndex = 0; spanIndex < spanCount; spanIndex++) {
                    onEntry(new FileEntry(fileEntry.getPath() + "." + spanIndex, fileEntry.getMode(), fileEntry.getFile(), pos, Math.min(MAX_SPAN_SIZE, size - pos)));
                    pos += MAX_SPAN_SIZE;
                }
            }
        }
    }

    /**
     * Every path element but the last goes through findChild, so each parent directory must
     * already exist; a top-level entry resolves to root.
     */
    private IsoFileNode resolveDirectory(ArchiveEntry entry) {
        IsoFileNode currentNode = root;
        for (StringTokenizer tok = new StringTokenizer(entry.getPath(), "/", false); tok.hasMoreTokens();) {
            String element = tok.nextToken();
            if (tok.hasMoreTokens()) {
                // a subdirectory
                currentNode = currentNode.findChild(element);
            }
        }
        return currentNode;
    }

    public void onFinish() throws IOException, InterruptedException {
        int firstContentSector = 20; // 16 system area sectors + 3 volume descriptors + 1 empty sector

        logMessage("preparing DMG", true);

        // Directory extents start at sector 20 and file data follows them. For example, extents
        // ending before sector 22 plus 3 file sectors give 25. With a 10-byte tree, the path
        // tables go to sectors 25 and 26 and the volume holds 27 sectors.
        int nextSector = root.layoutDirectory(firstContentSector);
        nextSector = root.assignLocations(nextSector);
        int treeSize = root.getTotalSize();
        // The root always contributes 10 bytes, so each path table takes at least one sector.
        int pathTableSectors = (int) (FileUtil2.roundUp(treeSize, SECTOR_SIZE) / SECTOR_SIZE);
        int pathTable = nextSector;
        int pathTable2 = pathTable + pathTableSectors;
        int volumeSpaceSize = pathTable2 + pathTableSectors;

        dataStream.writeZeros(16*SECTOR_SIZE);
        new PrimaryVolumeDescriptor(volumeName, volumeSpaceSize, treeSize, pathTable, pathTable2, root).writeTo(dataStream);
        new SupplementaryVolumeDescriptor(volumeName, volumeSpaceSize, treeSize, pathTable, pathTable2, root).writeTo(dataStream);
        new TerminatorDescriptor().writeTo(dataStream);
        dataStream.writeZeros(SECTOR_SIZE);

        // Tree, contents and path tables are written back to back, in the order their sectors were
        // assigned above.
        root.writeTree(dataStream);
        root.writeContent(dataStream, this);

        root.writePathTable(dataStream, true, 1);
        dataStream.writeZeros(pathTableSectors*SECTOR_SIZE - treeSize);
        root.writePathTable(dataStream, false, 1);
        dataStream.writeZeros(pathTableSectors*SECTOR_SIZE - treeSize);
        
        // Flushes the buffered stream and closes the stream given to the constructor.
        dataStream.close();
    }

    public static void main(String args[]) throws IOException, InterruptedException {
        FileOutputStream out = new FileOutputStream("f:\\home\\alex\\mytest2.iso");
        IsoImageWriter imageWriter = new IsoImageWriter(out, "test", null, null, null);
        imageWriter.onFinish();
    }

    /**
     * Forwards byte counts copied by writeContent to the superclass's progress reporting.
     */
    public FileUtil2.ProgressListener getProgressListener() {
        return new FileUtil2.ProgressListener() {
            public void advance(long bytes) throws InterruptedException {
                advanceBytes(bytes);
            }
        };
    }
}
