/*
 * Builds a setup executable from a loader, a compressed setup image, compressed payload files, a
 * message file and the configuration. The constructor queues the uninstaller as file 0, onEntry
 * queues each non-directory archive file with the next index, and onFinish, which must come last,
 * writes everything in one pass. onFinish copies the loader to the output and appends the
 * compressed files through FileCompressor, then the compressed setup image, messages and
 * configuration. It then appends a Header whose offsets were recorded along the way, and writes a
 * Trailer pointing at that Header at a fixed offset near the start.
 */
package com.install4j.inno;

import com.install4j.io.FileUtil2;
import com.install4j.io.LittleEndianOutputStream;
import com.common.util.io.RandomAccessFileOutputStream;
import com.common.data.io.Record;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.AbstractProgressReporter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.project.model.BitmapInfo;
import com.install4j.project.model.ComponentEntry;
import com.install4j.project.model.ExecutableEntry;
import com.install4j.project.model.ResourceEntry;
import com.install4j.project.model.SettingsRecord;
import com.install4j.project.model.TextEntry;
import com.install4j.stream.CompressingFileWriter;
import com.install4j.archive.files.MessageFormatter;
import com.common.ProgressLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

public class InnoSetupWriter extends AbstractProgressReporter implements InnoConstants {
    private static final String wizardImageName = "WizModernImage.bmp";
    private static final String wizardSmallImageName = "WizModernSmallImage.bmp";

    /**
     * Copied whole as the start of the output; all other data is appended after it.
     */
    private static final String setupLoaderName = "SetupLdr.e32";
    /**
     * Compressed by writeSetupImage right after the payload files.
     */
    private static final String setupName = "Setup.e32";
    /**
     * Queued by the constructor as the first file to compress.
     */
    private static final String uninstallerName = "Uninst.e32";

    /**
     * Position where onFinish writes the Trailer, inside the copied loader, once the Header has
     * been appended.
     */
    private static final long headerSize = 0x30L;
    private static final boolean compressFiles = true;

    private SetupConfig config;
    private File setupFile;
    private File sourceDir;
    private File messagesFile;
    /**
     * Parallel to files: entry i describes file i, which FileCompressor relies on, so both lists
     * must grow together.
     */
    private List<ExecutableEntry> entries = new LinkedList<ExecutableEntry>();
    private List<File> files = new LinkedList<File>();
    /**
     * Next index to hand out; 0 goes to the uninstaller, so the first archive file gets 1.
     */
    int nextIndex = 0;

    public InnoSetupWriter(ProgressRange progressView, ArchiveListener.Cancellable cancellable, ProgressLog progressLog, SetupConfig config,
                           File setupFile, File sourceDir, File messagesFile) {
        super(progressView, cancellable, progressLog);
        this.config = config;
        this.setupFile = setupFile;
        this.sourceDir = sourceDir;
        this.messagesFile = messagesFile;

        files.add(new File(sourceDir, uninstallerName));
        entries.add(createUninstallEntry());
    }

    private ExecutableEntry createUninstallEntry() {
        ExecutableEntry entry = new ExecutableEntry();
        entry.setKind(byteKind1);
        entry.setIndex(nextIndex++);
        entry.setFlag(11);
        return entry;
    }

    @Override
    public void onEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
        super.onEntry(archiveEntry);
        // Every entry is cast to FileEntry; any other ArchiveEntry type throws ClassCastException.
        FileEntry entry = (FileEntry) archiveEntry;

        // Directories add nothing and use up no index.
        if (!entry.getFile().isDirectory()) {
            files.add(entry.getFile());
            ExecutableEntry ee = new ExecutableEntry();
            ee.setIndex(nextIndex++);
            ee.setFileName(entry.getPath());
            entries.add(ee);
        }
    }

    /**
     * Writes the setup executable: loader, compressed files, setup image, messages and configuration.
     */
    @Override
    public void onFinish() throws IOException, InterruptedException {
        super.onFinish();

        FileUtil2.copyFile(new File(sourceDir, setupLoaderName), setupFile);

        RandomAccessFile raf = new RandomAccessFile(setupFile, "rw");
        try {
        // Move to the end so the following data is appended after the loader copy.
        raf.seek(raf.length());

        Header header = new Header();
        // Records where the first compressed file starts, since FileCompressor writes from here.
        header.setDataStart((int) raf.getFilePointer());
        List<BitmapInfo> infos = new FileCompressor(this).compressFiles(raf, files, entries);
        // compressFiles has flushed, so the pointer now marks the end of the payload files.
        header.setFilesEnd((int) raf.getFilePointer());

        // The setup image follows the files directly; writeSetupImage fills the loader fields of
        // header.
        writeSetupImage(raf, sourceDir, header);

        logMessage("Reading messages from " + MessageFormatter.wrapInfo(messagesFile.getPath()), true);
        InnoMessageFile messages = new InnoMessageFile();
        // Loaded before any writing because both the messages writer and the configuration writer
        // take its content.
        messages.load(messagesFile);

        logMessage("Writing messages", true);
        header.setMessagesStart((int) raf.getFilePointer());
        InnoMessagesWriter.writeMessages(raf, messages.getMessages(), true);

        logMessage("Writing configuration structures", true);
        header.setConfigStart((int) raf.getFilePointer());

        InnoSetupDataWriter.writeSetupData(raf, config, messages.getStore(), infos, entries,
                new File(sourceDir, "WizModernImage.bmp"), new File(sourceDir, "WizModernSmallImage.bmp"), true);

        logMessage("Writing offset structures", true);
        // Both values are the current pointer, where the Header is about to be written, so the
        // Trailer stores the Header's position.
        Trailer trailer = new Trailer((int) raf.getFilePointer());
        header.setHeaderPosition((int) raf.getFilePointer());

        LittleEndianOutputStream out = new LittleEndianOutputStream(new RandomAccessFileOutputStream(raf));
        out.writeRecord(header);

        // The pointer may move back only after the Header is written at the end; the Trailer then
        // overwrites bytes at headerSize.
        raf.seek(headerSize);
        out.writeRecord(trailer);
        } finally {
            // Closed even if any step throws.
            raf.close();
        }
    }

    /**
     * Compresses Setup.e32 from sourceDir at the current position and records its compressed size,
     * output length and checksum in header. finish runs after the input is closed, and flush
     * pushes buffered bytes into raf before the caller reads its pointer.
     */
    private void writeSetupImage(RandomAccessFile raf, File sourceDir, Header header) throws IOException {
        CompressingFileWriter compressingFileWriter = new CompressingFileWriter(raf, false, compressFiles);
        compressingFileWriter.beginCompressed();
        FileInputStream setupInput = new FileInputStream(new File(sourceDir, setupName));
        try {
            FileUtil2.copyStream(setupInput, compressingFileWriter);
        } finally {
            setupInput.close();
        }
        CompressingFileWriter.Result result = compressingFileWriter.finish();
        compressingFileWriter.flush();

        header.setLoaderSize((int) result.getBlockBytes());
        header.setLoaderLength((int) result.getOutputBytes());
        header.setLoaderCrc(result.getChecksum());
    }

    /**
     * Written last, at the end of the output, as the fixed 12-byte signature followed by eight
     * four-byte fields in writeTo order.
     */
    private static class Header implements Record {
        private static final byte[] signature = new byte[]{
                'r', 'D', 'l', 'P', 't', 'S', '0', '2', (byte) 0x87, 'e', 'V', 'x'
        };

        private int tableOffset;
        private int filesEnd;
        private int loaderSize;
        private int loaderLength;
        /**
         * Kept as long so writeUnsignedInt receives the full unsigned 32-bit checksum.
         */
        private long loaderCrc;

        private int messagesStart;
        private int configStart;
        private int dataStart;


        public void setTableOffset(int tableOffset) {
            this.tableOffset = tableOffset;
        }

        public void setFilesEnd(int filesEnd) {
            this.filesEnd = filesEnd;
        }

        public void setLoaderSize(int loaderSize) {
            this.loaderSize = loaderSize;
        }

        public void setLoaderLength(int loaderLength) {
            this.loaderLength = loaderLength;
        }

        public void setLoaderCrc(long loaderCrc) {
            this.loaderCrc = loaderCrc;
        }

        public void setMessagesStart(int messagesStart) {
            this.messagesStart = messagesStart;
        }

        public void setConfigStart(int configStart) {
            this.configStart = configStart;
        }

        public void setDataStart(int dataStart) {
            this.dataStart = dataStart;
        }

        /**
         * Field order here is the order in the file; the size arithmetic in setHeaderPosition
         * depends on it.
         */
        public void writeTo(LittleEndianOutputStream out) throws IOException {
            out.write(signature);
            out.writeInt(tableOffset);
            out.writeInt(filesEnd);
            out.writeInt(loaderSize);
            out.writeInt(loaderLength);
            out.writeUnsignedInt(loaderCrc);
            out.writeInt(messagesStart);
            out.writeInt(configStart);
            out.writeInt(dataStart);
        }

        /**
         * The 12 signature bytes plus 8 + 24 = 32 bytes for the eight fields give 44, so a header
         * written at 5000 yields tableOffset 5044.
         */
        public void setHeaderPosition(int headerPosition) {
            // offset just past this record when it is written at headerPosition
            tableOffset = headerPosition + 8 + 24 + signature.length;
        }
    }

    /**
     * Three ints written at headerSize: a magic value, the Header's position and that position's
     * bitwise complement.
     */
    private static class Trailer implements Record {
        private static final int TRAILER_MAGIC = 0x6F6E6E49;

        private int offset;
        private int invertedOffset;

        public Trailer(int offset) {
            this.offset = offset;
            // An offset of 0x1000 gives 0xFFFFEFFF, so a reader can check the offset against its
            // complement.
            this.invertedOffset = ~offset;
        }


        public void writeTo(LittleEndianOutputStream out) throws IOException {
            out.writeInt(TRAILER_MAGIC);
            out.writeInt(offset);
            out.writeInt(invertedOffset);
        }
    }

    /**
     * Sample run: builds a config with two shortcuts, one run entry, one task and one delete
     * entry, queues one program file and writes the setup, passing null for progress view,
     * cancellable and log.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        com.install4j.Install4JApplication.initFromInstaller();
        File setupFile = new File("c:\\test-setup.exe");
        File sourceDir = new File("c:\\programme\\inno setup 3");
        File messagesFile = new File("c:\\programme\\inno setup 3\\default.isl");


        SetupConfig config = new SetupConfig("My Program", "{pf}\\My Program", "My Program");
        config.addShortcut(new ResourceEntry("{app}\\MyProg.exe", "{group}\\My Program"));
        config.addShortcut(new ResourceEntry("{app}\\MyProg.exe", "{userappdata}\\Microsoft\\Internet Explorer\\Quick Launch\\My Program", null, "quicklaunch"));
        config.addRun(new SettingsRecord("{app}\\MyProg.exe", "Launch My Programm", "{app}"));
        config.addTask(new ComponentEntry("quicklaunch", "Create QuickLaunch Icon", "Additional Icons:"));
        config.addDeleteFile(new TextEntry("{app}\\deltest.txt"));

        InnoSetupWriter writer = new InnoSetupWriter(null, null, null, config, setupFile, sourceDir, messagesFile);
        writer.onEntry(new FileEntry("{app}\\MyProg.exe", new File("c:\\programme\\inno setup 3\\Samples\\myprog.exe")));
        writer.onFinish();
    }

}
