/*
 * Holds the size, depth, timestamp, byte size and position of a bitmap, plus a one-byte flag set,
 * and writes them as a Record in one fixed field order. Callers fill the fields through the
 * setters and flags through setFlag, then call write. The two version fields have no setters, so
 * they always write as 1.
 */
package com.install4j.project.model;

import com.install4j.inno.InnoConstants;
import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class BitmapInfo implements Record, InnoConstants {

    private int       majorVersion = 1;
    private int       minorVersion = 1;

    private int       width;
    private int       height;
    private int       depth;
    private long      timestamp;
    private long      size;
    private int       x;
    private int       y;

    /**
     * BitFlags(2) gives ceil(3/8) = 1 byte, so setFlag accepts bit indexes 0 to 7 and a higher
     * index throws ArrayIndexOutOfBoundsException.
     */
    private BitFlags  flags        = new BitFlags(2);

    public void setFlag(int i) {
        flags.setBit(i);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        // The order of these writes defines the record layout, so reordering or inserting a write
        // changes every byte that follows.
        out.writeInt(majorVersion);
        out.writeInt(minorVersion);
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(depth);
        // timestamp is held as a long but goes through writeUnsignedInt, while size goes through
        // writeLong.
        out.writeUnsignedInt(timestamp);
        out.writeLong(size);
        out.writeInt(x);
        out.writeInt(y);
        out.writeRecord(flags);
    }
}
