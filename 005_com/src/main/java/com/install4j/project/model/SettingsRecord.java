/*
 * Describes one settings entry: eight strings, size limit, offset, a level int, a kind byte and a
 * one-byte flag set. The constructor fills name, location and iconPath and presets flag bits 2 and
 * 4. write emits all fields in declaration order.
 */
package com.install4j.project.model;

import com.install4j.inno.InnoConstants;
import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class SettingsRecord implements Record, InnoConstants {

    private String       name        = null;
    private String       description = null;
    private String       iconPath    = null;
    private String       version     = null;
    private String       publisher   = null;
    private String       location    = null;
    private String       website     = null;
    private String       copyright   = null;

    private Dimension2   sizeLimit   = new Dimension2(67108864, 67108864);
    private Dimension2   offset      = new Dimension2(0, 0);

    private int          level       = 1;
    /**
     * kind defaults to 1 here, while the other entry types default to 0.
     */
    private byte         kind        = 1;

    /**
     * ceil(4/8) = 1 byte, so only bits 0 to 7 can be set.
     */
    private BitFlags     flags       = new BitFlags(3);

    public SettingsRecord(String name, String location, String iconPath) {
        this.name = name;
        this.location = location;
        this.iconPath = iconPath;
        // Bits 2 and 4 give a flag byte of 0x04 | 0x10 = 0x14 before any further setFlag call.
        setFlag(2);
        setFlag(4);
    }

    public void setFlag(int i) {
        flags.setBit(i);
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        // Strings go out in declaration order; only name, iconPath and location are ever non-null,
        // because the other five have no setters.
        out.writeString(name);
        out.writeString(description);
        out.writeString(iconPath);
        out.writeString(version);
        out.writeString(publisher);
        out.writeString(location);
        out.writeString(website);
        out.writeString(copyright);
        out.writeRecord(sizeLimit);
        out.writeRecord(offset);
        out.writeInt(level);
        out.writeByte(kind);
        out.writeRecord(flags);
    }
}
