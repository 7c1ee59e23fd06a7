package com.install4j.runtime.installer.platform.macos.macho;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A load command of a Mach-O file: either read from the file (its bytes are kept) or a link data
 * command that is written new.
 */
public class LoadCommand {

    public static final int LC_SEGMENT = 0x1;
    public static final int LC_SEGMENT_64 = 0x19;
    public static final int LC_CODE_SIGNATURE = 0x1d;
    public static final int LC_VERSION_MIN_MACOSX = 0x24;
    public static final int LC_BUILD_VERSION = 0x32;

    private final int command;
    private final int size;
    private final LinkDataCommand linkData;
    private final ByteBuffer bytes;

    public LoadCommand(int command, int size, LinkDataCommand linkData) {
        this.command = command;
        this.size = size;
        this.linkData = linkData;
        this.bytes = null;
    }

    LoadCommand(ByteBuffer bytes) {
        this.bytes = bytes;
        this.command = bytes.getInt(0);
        this.size = bytes.getInt(4);
        this.linkData = command == LC_CODE_SIGNATURE ? new LinkDataCommand(bytes.getInt(8), bytes.getInt(12)) : null;
    }

    public int getCommand() {
        return command;
    }

    public int getSize() {
        return size;
    }

    public LinkDataCommand getLinkData() {
        return linkData;
    }

    /**
     * The command's bytes as read from the file, in the file's byte order; null for a new command.
     */
    ByteBuffer getBytes() {
        return bytes;
    }

    String getSegmentName() {
        if (bytes == null || (command != LC_SEGMENT && command != LC_SEGMENT_64)) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (int i = 8; i < 24 && bytes.get(i) != 0; i++) {
            name.append((char)bytes.get(i));
        }
        return name.toString();
    }

    void write(ByteBuffer buffer) {
        if (bytes != null) {
            ByteBuffer source = bytes.duplicate();
            source.position(0).limit(size);
            buffer.put(source);
        } else {
            ByteOrder order = buffer.order();
            buffer.putInt(command);
            buffer.putInt(size);
            linkData.write(buffer);
            for (int i = 16; i < size; i++) {
                buffer.put((byte)0);
            }
            buffer.order(order);
        }
    }
}
