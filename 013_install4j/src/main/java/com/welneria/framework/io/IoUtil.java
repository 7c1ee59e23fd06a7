package com.welneria.framework.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Channel and file helpers.
 */
public class IoUtil {
    /**
     * Reads until the buffer is full or the channel ends.
     */
    public static void readFully(ReadableByteChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                break;
            }
        }
    }

    public static void writeFully(WritableByteChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    /**
     * Rounds value up to the next multiple of alignment, e.g. 1001 and 8 give 1008.
     */
    public static long alignUp(long value, long alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }

    /**
     * The whole file in a buffer positioned at 0.
     */
    public static ByteBuffer readBuffer(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            FileChannel channel = in.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            readFully(channel, buffer);
            buffer.flip();
            return buffer;
        } finally {
            in.close();
        }
    }

    public static ByteBuffer readFile(File file) throws IOException {
        return readBuffer(file);
    }

    /**
     * The whole file as a byte array.
     */
    public static byte[] readBytes(File file) throws IOException {
        ByteBuffer buffer = readBuffer(file);
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Copies everything that is left in the stream to out; neither stream is closed.
     */
    public static void copy(java.io.InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
    }
}
