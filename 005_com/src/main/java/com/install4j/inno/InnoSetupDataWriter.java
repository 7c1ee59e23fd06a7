/*
 * Writes the setup data block: a 64-byte signature, then one data segment with the project
 * settings, font settings, two length-prefixed embedded files and five record lists, then a second
 * segment with the bitmaps. Each segment is opened with beginData and closed with finish on the
 * same ChecksumTrailerWriter, and flush comes only at the end. The order of the writes is the
 * layout of the block.
 */
package com.install4j.inno;

import com.install4j.io.LittleEndianOutputStream;
import com.toolkit.common.io.FileOps;
import com.install4j.stream.ChecksumTrailerWriter;
import com.install4j.stream.CompressingFileWriter;
import com.install4j.project.model.BitmapInfo;
import com.install4j.project.model.ExecutableEntry;
import com.install4j.project.model.FontSettings;
import com.install4j.project.model.ProjectSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

class InnoSetupDataWriter implements InnoConstants {
    private static final String SIGNATURE = "Inno Setup Setup Data (3.0.5)";
    private static final int HEADER_SIZE = 64;

    public static void writeSetupData(RandomAccessFile raf, SetupConfig setupConfig, FontSettings fontSettings, List<BitmapInfo> bitmaps,
                                      List<ExecutableEntry> resolvedExecutables, File setupFile, File additionalFile, boolean writeChecksums) throws IOException {

        CompressingFileWriter compressingFileWriter = new ChecksumTrailerWriter(raf);
        LittleEndianOutputStream out = new LittleEndianOutputStream(compressingFileWriter);

        // The signature is written before beginData is called, so it is not part of the first
        // segment.
        out.writePaddedString(SIGNATURE, HEADER_SIZE);

        compressingFileWriter.beginData(writeChecksums);

        ProjectSettings settings = setupConfig.getSettings();
        // Sets the start page on the shared settings object to the number of resolved executables
        // before the settings are serialised; this changes setupConfig's settings as well.
        settings.setStartPage(resolvedExecutables.size());
        out.writeRecord(settings);
        out.writeRecord(fontSettings);
        writeFileBlock(out, setupFile);
        writeFileBlock(out, additionalFile);
        out.writeRecords(setupConfig.getTasks());
        out.writeRecords(resolvedExecutables);
        out.writeRecords(setupConfig.getShortcuts());
        out.writeRecords(setupConfig.getDeleteFiles());
        out.writeRecords(setupConfig.getRuns());

        compressingFileWriter.finish();

        // Starts a second, separate segment for the bitmaps after the first one is finished.
        compressingFileWriter.beginData(writeChecksums);

        out.writeRecords(bitmaps);

        compressingFileWriter.finish();
        compressingFileWriter.flush();
    }

    /**
     * Writes the file's length as a 32-bit int, cast from long, and then its bytes.
     */
    private static void writeFileBlock(LittleEndianOutputStream leos, File file) throws IOException {
        leos.writeInt((int) file.length());
        FileOps.copy(new FileInputStream(file), leos);
    }
}
