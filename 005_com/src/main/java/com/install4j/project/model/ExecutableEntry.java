/*
 * Describes one executable entry: five strings, size limit, offset, index, dimensions, a flag set
 * and a kind byte. write emits these in a fixed order, and resolveFileName maps kind to the file
 * name the entry stands for.
 */
package com.install4j.project.model;

import com.install4j.inno.InnoConstants;
import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class ExecutableEntry implements Record, InnoConstants {

    private String     fileName;
    private String     title       = null;
    private String     productName = null;
    private String     description = null;
    private String     publisher   = null;

    private Dimension2 sizeLimit   = new Dimension2(67108864, 67108864);
    private Dimension2 offset      = new Dimension2(0, 0);

    private int        index;
    private int        width       = 0;
    private int        height      = 0;

    /**
     * ceil(19/8) = 3 bytes, which BitFlags pads to 4, so bits 0 to 31 are settable and four bytes
     * are written.
     */
    private BitFlags   flags       = new BitFlags(18);

    private byte       kind        = 0;

    public void setFlag(int i) {
        flags.setBit(i);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        // The write order is not the declaration order: productName comes first, then fileName,
        // title, publisher and description.
        out.writeString(productName);
        out.writeString(fileName);
        out.writeString(title);
        out.writeString(publisher);
        out.writeString(description);
        out.writeRecord(sizeLimit);
        out.writeRecord(offset);
        out.writeInt(index);
        out.writeInt(width);
        out.writeInt(height);
        out.writeRecord(flags);
        out.writeByte(kind);
    }

    /**
     * Kind 0 returns fileName, which is null if setFileName was never called. Kinds 1 and 2 return
     * fixed names, and any other kind returns an empty string.
     */
    public String resolveFileName() {
        switch (kind) {
            case 0:
                return fileName;
            case 1:
                return "uninstall.exe";
            case 2:
                return "regscr.exe";
        }
        return "";
    }
}
