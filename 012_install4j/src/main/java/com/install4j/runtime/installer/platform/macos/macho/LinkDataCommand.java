package com.install4j.runtime.installer.platform.macos.macho;

import java.nio.ByteBuffer;

/**
 * The body of a load command that points to data in the __LINKEDIT segment, such as the code
 * signature.
 */
public class LinkDataCommand {

    private final int dataOffset;
    private final int dataSize;

    public LinkDataCommand(int dataOffset, int dataSize) {
        this.dataOffset = dataOffset;
        this.dataSize = dataSize;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    void write(ByteBuffer buffer) {
        buffer.putInt(dataOffset);
        buffer.putInt(dataSize);
    }
}
