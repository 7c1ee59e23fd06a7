/*
 * Describes one component by name, title and path and writes it as a Record: four strings, two
 * Dimension2 records and a one-byte flag set, in that order.
 */
package com.install4j.project.model;

import com.install4j.inno.InnoConstants;
import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class ComponentEntry implements Record, InnoConstants {

    private String     name      = null;
    private String     title     = null;
    private String     path      = null;
    private String     label     = null;

    /**
     * 67108864 is 2^26 for both values, the same default used by the other entry types here.
     */
    private Dimension2 sizeLimit = new Dimension2(67108864, 67108864);
    private Dimension2 offset    = new Dimension2(0, 0);

    /**
     * ceil(4/8) = 1 byte, so only bits 0 to 7 can be set.
     */
    private BitFlags   flags     = new BitFlags(3);

    public ComponentEntry(String name, String title, String path) {
        this.name = name;
        this.title = title;
        this.path = path;
    }

    public void setFlag(int i) {
        flags.setBit(i);
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        out.writeString(name);
        out.writeString(title);
        out.writeString(path);
        // label has no setter and stays null, so null is always passed to writeString here.
        out.writeString(label);
        out.writeRecord(sizeLimit);
        out.writeRecord(offset);
        out.writeRecord(flags);
    }
}
