/*
 * Compresses each input file in turn into one shared writer over the output RandomAccessFile. For
 * each file it returns a BitmapInfo holding the file's checksum, byte counts, start position and
 * modification time. The files and entries lists are walked together by index. Progress flows back
 * through advance, and the owner is asked about cancellation before each file.
 */
package com.install4j.inno;

import com.install4j.io.FileUtil2;
import com.install4j.archive.AbstractProgressReporter;
import com.install4j.project.model.BitmapInfo;
import com.install4j.project.model.ExecutableEntry;
import com.install4j.stream.CompressingFileWriter;
import com.install4j.stream.PatchableFileWriter;
import com.install4j.archive.files.MessageFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses the setup's files into the output and records where each one was written.
 */
class FileCompressor implements InnoConstants, FileUtil2.ProgressListener {
    /**
     * Milliseconds between the Windows FILETIME epoch and the Java epoch; it is added before
     * scaling to 100-nanosecond units.
     */
    private static final long FILETIME_EPOCH_OFFSET = 11644473600000L;

    private AbstractProgressReporter owner;

    public FileCompressor(AbstractProgressReporter owner) {
        this.owner = owner;
    }

    /**
     * entries must hold at least as many items as files, or entries.get throws; entry i describes
     * file i. The result has one BitmapInfo per file, in the same order.
     */
    public List<BitmapInfo> compressFiles(RandomAccessFile raf, List<File> files, List<ExecutableEntry> entries) throws IOException, InterruptedException {
        List<BitmapInfo> infos = new ArrayList<BitmapInfo>(files.size());
        CompressingFileWriter compressingFileWriter = new PatchableFileWriter(raf);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            ExecutableEntry fileEntry = entries.get(i);
            // Checked before each file, so a cancel is seen before the next input is opened.
            owner.checkCancelled();
            owner.logMessage("compressing " + MessageFormatter.wrapInfo(fileEntry.resolveFileName()), true);
            FileInputStream fileInput = new FileInputStream(file);
            CompressingFileWriter.Result result;
            try {
                compressingFileWriter.beginData(true);
                FileUtil2.copyWithProgress(fileInput, compressingFileWriter, this);
                result = compressingFileWriter.finish();
            } finally {
                fileInput.close();
            }

            // A lastModified of 0 gives (0 + 11644473600000) * 10000 = 116444736000000000 as the
            // size set below.
            BitmapInfo bitmapInfo = new BitmapInfo();
            bitmapInfo.setTimestamp(result.getChecksum());
            bitmapInfo.setDepth((int) result.getBlockBytes());
            bitmapInfo.setHeight((int) result.getOutputBytes());
            bitmapInfo.setWidth((int) result.getStart());
            // Java milliseconds to Windows FILETIME (100 ns units since 1601)
            bitmapInfo.setSize((file.lastModified() + FILETIME_EPOCH_OFFSET) * 10000L);
            bitmapInfo.setFlag(1);
            infos.add(bitmapInfo);
        }
        // Flushed once after the loop so buffered output reaches the file before the caller reads
        // its pointer.
        compressingFileWriter.flush();
        return infos;
    }

    /**
     * Called by FileUtil2.copyWithProgress during each copy; the byte count is passed on to the
     * owner's progress.
     */
    public void advance(long bytesRead) throws InterruptedException {
        owner.advanceBytes(bytesRead);
    }
}
