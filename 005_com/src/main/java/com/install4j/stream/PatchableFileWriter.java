/*
 * A CompressingFileWriter that always deflates entries, writes no block CRCs and puts a 4-byte
 * marker at each entry start. Positions are measured from where the file pointer stood at
 * construction. With a header, the file starts with 8 magic bytes and a 4-byte length slot, which
 * close fills with the final file length, little-endian, at offset 8.
 */
package com.install4j.stream;

import com.install4j.io.LittleEndianOutputStream;
import com.common.util.io.RandomAccessFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PatchableFileWriter extends CompressingFileWriter {
    private static final byte[] TRAILER = new byte[]{'z', 'l', 'b', (byte) 26};
    private static final byte[] HEADER = new byte[]{'i', 'd', 's', 'k', 'a', '3', '2', (byte) 0x1a};
    private long dataStart = 0;

    private boolean hasHeader = false;
    private File outputFile;

    public PatchableFileWriter(RandomAccessFile file) throws IOException {
        super(file, false, true);
        // position() subtracts this, so entry starts are relative to it. The File constructor
        // leaves it 0, so those positions include any header.
        dataStart = file.getFilePointer();
    }

    public PatchableFileWriter(File file, boolean hasHeader) throws IOException {
        super(file, false, true);
        this.outputFile = file;
        this.hasHeader = hasHeader;
        if (hasHeader) {
            this.file.write(HEADER);
            this.file.writeInt(0);
        }
    }

    public long position() throws IOException {
        return file.getFilePointer() - dataStart;
    }

    public void beginData(boolean compress) throws IOException {
        super.beginData(compress);
        // Written straight to the file before any entry byte reaches it, because the block stream
        // holds data until a block fills.
        file.write(TRAILER);
    }

    public void close() throws IOException {
        super.close();
        if (hasHeader) {
            int len = (int) outputFile.length();
            RandomAccessFile raf = new RandomAccessFile(outputFile, "rw");
            raf.seek(HEADER.length);
            LittleEndianOutputStream leos = new LittleEndianOutputStream(new RandomAccessFileOutputStream(raf));
            leos.writeInt(len);
            leos.close();
        }
    }
}
