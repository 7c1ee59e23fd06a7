/*
 * Describes a program item with eight strings, two Dimensions, a show mode, a type byte and flag
 * bits, written in that order. The constructor fills the name, icon file and target and sets two
 * flag bits. description, arguments, workingDir, comment and group have no setters and stay null.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import com.install4j.exewriter.FormatConstants;

import java.io.IOException;

/**
 * Serializable struct describing a program item.
 */
public class ProgramItem implements IntelSerializableStruct, FormatConstants
{
    private String name;
    private String description;
    private String target;
    private String arguments;
    private String workingDir;
    private String iconFile;
    private String comment;
    private String group;

    private Dimensions size = new Dimensions(67108864, 67108864);
    private Dimensions position = new Dimensions(0, 0);
    private int showMode = 1;
    private byte type = 1;

    /**
     * FlagSet(3) computes ceil(4 / 8) = 1 byte, so flag numbers 0 to 7 fit and 8 or higher throws.
     */
    private FlagSet flagBits = new FlagSet(3);

    public ProgramItem(String name, String icon, String target)
    {
        this.name = name;
        this.iconFile = icon;
        this.target = target;

        // Bits 2 and 4 are on for every item, giving a flag byte of 0x14 unless setFlag adds more.
        setFlag(2);
        setFlag(4);
    }

    public void setFlag(int flagNum)
    {
        flagBits.setBit(flagNum);
    }

    public void write(IntelOutputStream out) throws IOException
    {
        out.writeString(name);
        out.writeString(description);
        out.writeString(target);
        out.writeString(arguments);
        out.writeString(workingDir);
        out.writeString(iconFile);
        out.writeString(comment);
        out.writeString(group);

        out.write(size);
        out.write(position);

        out.writeInt(showMode);
        out.writeByte(type);

        out.write(flagBits);
    }
}
