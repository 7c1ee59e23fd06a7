package com.common.util.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes to a random access file at its current position, so a writer can go back and patch
 * what it wrote before. Closing the stream closes the file.
 */
public class RandomAccessFileOutputStream extends OutputStream {
    private final RandomAccessFile file;

    public RandomAccessFileOutputStream(RandomAccessFile file) {
        this.file = file;
    }

    public RandomAccessFileOutputStream(File file) throws IOException {
        this(new RandomAccessFile(file, "rw"));
        this.file.setLength(0);
    }

    public RandomAccessFile getFile() {
        return file;
    }

    public long getFilePointer() throws IOException {
        return file.getFilePointer();
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public void write(int b) throws IOException {
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    public void close() throws IOException {
        file.close();
    }
}
