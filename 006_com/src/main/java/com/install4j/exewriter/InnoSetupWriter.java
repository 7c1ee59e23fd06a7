/*
 * Writes the setup data block. A 64-byte signature comes first and is written before any entry is
 * started. It is followed by two entries. The first holds the setup info, the language settings,
 * the two compiled files (each with a length prefix) and the icon-task, file, shortcut, delete and
 * run collections. The second holds only the data entries. Nothing in the output marks where one
 * field ends, so the order of the writes is itself the layout.
 */
package com.install4j.exewriter;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.IntelOutputStream;
import com.install4j.installer.data.LanguageSettings;
import com.install4j.installer.data.SetupInfo;
import com.install4j.archive2.EntryOutputStream;
import com.install4j.archive2.PatchingEntryOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * This is implemented according to Inno Setup version 3.0.5.
 */
class InnoSetupWriter implements FormatConstants {

    private static final String SETUP_SIGNATURE = "Inno Setup Setup Data (3.0.5)";
    private static final int SIGNATURE_SIZE = 64;

    public static void write(RandomAccessFile file, SetupConfig setupConfig, LanguageSettings languageSettings, List dataEntries, List files, File preCompiledFile, File postCompiledFile, boolean overwriteShellFolders) throws IOException {
        EntryOutputStream setupOutputStream = new PatchingEntryOutputStream(file);

        IntelOutputStream intelOutputStream = new IntelOutputStream(setupOutputStream);
        // The signature goes through the stream before startEntry, so it lies outside both
        // entries.
        intelOutputStream.writeCharArray(SETUP_SIGNATURE, SIGNATURE_SIZE);

        setupOutputStream.startEntry(overwriteShellFolders);

        SetupInfo setupInfo = setupConfig.getSettings();
        // This sets the build id on the SetupInfo returned by setupConfig, before it is
        // serialized; the id is the number of file entries.
        setupInfo.setBuildId(files.size());

        intelOutputStream.write(setupInfo);
        intelOutputStream.write(languageSettings);
        writeFile(intelOutputStream, preCompiledFile);
        writeFile(intelOutputStream, postCompiledFile);
        intelOutputStream.writeCollection(setupConfig.getIconTasks());

        intelOutputStream.writeCollection(files);
        intelOutputStream.writeCollection(setupConfig.getShortcuts());
        intelOutputStream.writeCollection(setupConfig.getDeleteEntries());
        intelOutputStream.writeCollection(setupConfig.getRunEntries());
        setupOutputStream.finishEntry();

        setupOutputStream.startEntry(overwriteShellFolders);
        intelOutputStream.writeCollection(dataEntries);
        setupOutputStream.finishEntry();

        setupOutputStream.flush();
    }

    /**
     * Writes the file's length as a 32-bit little-endian int, then the file's raw bytes. The input
     * stream is closed in finally even if copying fails.
     */
    private static void writeFile(IntelOutputStream intelOutputStream, File preCompiledFile) throws IOException {
        intelOutputStream.writeInt((int)preCompiledFile.length());
        FileInputStream inputStream = new FileInputStream(preCompiledFile);
        try {
            FileUtil.pumpStream(inputStream, intelOutputStream);
        } finally {
            inputStream.close();
        }
    }
}
