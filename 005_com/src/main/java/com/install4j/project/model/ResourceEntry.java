/*
 * Carries a data payload, up to seven strings, size limit, offset, counters, a kind byte, an order
 * short and a flag set, and writes them as a Record. The constructors set the name together with
 * the data, plus an optional path and extra value, and setName and setData can replace the name
 * and data later.
 */
package com.install4j.project.model;

import com.install4j.inno.InnoConstants;
import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class ResourceEntry implements Record, InnoConstants {

    /**
     * data is never null after construction with a non-null argument, and it is written before all
     * the strings.
     */
    private byte[]     data;

    private String     name      = null;
    private String     title     = null;
    private String     path      = null;
    private String     label     = null;
    private String     caption   = null;
    private String     hint      = null;
    private String     extra     = null;

    private Dimension2 sizeLimit = new Dimension2(67108864, 67108864);
    private Dimension2 offset    = new Dimension2(0, 0);

    private int        count     = 0;
    /**
     * level starts at 1 and count at 0; neither has a setter.
     */
    private int        level     = 1;

    private byte       kind      = 0;

    private short      order     = 0;

    /**
     * One byte, ceil(3/8), with no setFlag method here, so it always writes as a zero byte.
     */
    private BitFlags   flags     = new BitFlags(2);

    public ResourceEntry(String name, String data, String path) {
        this.name = name;
        // String.getBytes() uses the platform default charset, so the payload bytes can differ
        // between machines. A null data string throws NullPointerException.
        this.data = data.getBytes();
        this.path = path;
    }

    public ResourceEntry(String name, String data, String path, String extra) {
        this.name = name;
        this.data = data.getBytes();
        this.path = path;
        this.extra = extra;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show up in write.
     */
    public ResourceEntry(String name, byte[] bytes) {
        this.name = name;
        this.data = bytes;
    }

    public ResourceEntry(String name, String data) {
        this.name = name;
        this.data = data.getBytes();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(String data) {
        this.data = data.getBytes();
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        // Unlike the other entry types, the payload comes first, before name; the strings then
        // follow from name through extra.
        out.writeBytes(data);
        out.writeString(name);
        out.writeString(title);
        out.writeString(path);
        out.writeString(label);
        out.writeString(caption);
        out.writeString(hint);
        out.writeString(extra);
        out.writeRecord(sizeLimit);
        out.writeRecord(offset);
        out.writeInt(count);
        out.writeInt(level);
        out.writeByte(kind);
        out.writeShort(order);
        out.writeRecord(flags);
    }
}
