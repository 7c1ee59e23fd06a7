package com.install4j.keystore.macsign.macho;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Edits a thin Mach-O image in memory: adds load commands in the free space after the existing
 * ones, resizes the __LINKEDIT segment and appends or overwrites bytes.
 */
public class MachOWriter {
    private static final int MH_MAGIC = 0xfeedface;
    private static final int MH_MAGIC_64 = 0xfeedfacf;
    private static final int LC_SEGMENT = 0x1;
    private static final int LC_SEGMENT_64 = 0x19;

    private ByteBuffer buffer;
    private int size;
    private final boolean is64;
    private final int headerSize;

    public MachOWriter(ByteBuffer in) throws IOException {
        size = in.limit();
        buffer = ByteBuffer.allocate(size);
        buffer.put(in.duplicate());
        int magic = buffer.order(ByteOrder.LITTLE_ENDIAN).getInt(0);
        if (magic != MH_MAGIC && magic != MH_MAGIC_64) {
            buffer.order(ByteOrder.BIG_ENDIAN);
            magic = buffer.getInt(0);
        }
        if (magic != MH_MAGIC && magic != MH_MAGIC_64) {
            throw new IOException("not a Mach-O file");
        }
        is64 = magic == MH_MAGIC_64;
        headerSize = is64 ? 32 : 28;
        getBuffer();
    }

    private int getCommandCount() {
        return buffer.getInt(16);
    }

    private int getCommandsSize() {
        return buffer.getInt(20);
    }

    /**
     * Replaces a command of the same type, or appends it after the last command.
     */
    public void addLoadCommand(LoadCommand command) throws IOException {
        int offset = headerSize;
        for (int i = 0; i < getCommandCount(); i++) {
            int cmd = buffer.getInt(offset);
            int cmdSize = buffer.getInt(offset + 4);
            if (cmd == command.getCommand() && cmdSize == command.getCommandSize()) {
                buffer.position(offset);
                command.write(buffer);
                return;
            }
            offset += cmdSize;
        }
        for (int i = offset; i < offset + command.getCommandSize(); i++) {
            if (i >= size || buffer.get(i) != 0) {
                throw new IOException("no room for another load command");
            }
        }
        buffer.position(offset);
        command.write(buffer);
        buffer.putInt(16, getCommandCount() + 1);
        buffer.putInt(20, getCommandsSize() + command.getCommandSize());
    }

    /**
     * Sets the new file size: the __LINKEDIT segment is made to reach the end of the file.
     */
    public void setSize(int newSize) {
        int offset = headerSize;
        for (int i = 0; i < getCommandCount(); i++) {
            int cmd = buffer.getInt(offset);
            int cmdSize = buffer.getInt(offset + 4);
            if ((cmd == LC_SEGMENT || cmd == LC_SEGMENT_64) && "__LINKEDIT".equals(segmentName(offset + 8))) {
                if (is64) {
                    long fileOffset = buffer.getLong(offset + 40);
                    long fileSize = newSize - fileOffset;
                    buffer.putLong(offset + 48, fileSize);
                    buffer.putLong(offset + 32, Math.max(buffer.getLong(offset + 32), (fileSize + 0xfff) & ~0xfffL));
                } else {
                    int fileOffset = buffer.getInt(offset + 32);
                    int fileSize = newSize - fileOffset;
                    buffer.putInt(offset + 36, fileSize);
                    buffer.putInt(offset + 28, Math.max(buffer.getInt(offset + 28), (fileSize + 0xfff) & ~0xfff));
                }
            }
            offset += cmdSize;
        }
    }

    private String segmentName(int offset) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 16 && buffer.get(offset + i) != 0; i++) {
            name.append((char) buffer.get(offset + i));
        }
        return name.toString();
    }

    /**
     * Appends count zero bytes.
     */
    public void pad(int count) {
        ensureSize(size + count);
        getBuffer();
    }

    public void seek(int position) {
        getBuffer();
        buffer.position(position);
    }

    public void writeBytes(byte[] bytes) {
        int position = buffer.position();
        ensureSize(position + bytes.length);
        buffer.limit(size);
        buffer.position(position);
        buffer.put(bytes);
    }

    private void ensureSize(int newSize) {
        if (newSize > buffer.capacity()) {
            ByteBuffer grown = ByteBuffer.allocate(Math.max(newSize, buffer.capacity() * 2)).order(buffer.order());
            ByteBuffer old = buffer.duplicate();
            old.position(0);
            old.limit(size);
            grown.put(old);
            buffer = grown;
        }
        if (newSize > size) {
            size = newSize;
        }
    }

    /**
     * The image, limited to its current size.
     */
    public ByteBuffer getBuffer() {
        buffer.limit(size);
        return buffer;
    }
}
