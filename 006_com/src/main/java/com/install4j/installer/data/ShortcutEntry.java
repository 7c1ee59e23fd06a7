/*
 * Describes a shortcut by name, target, arguments and icon file, plus two Dimensions and a
 * one-byte flag set, written in that order. Only the constructor and setFlag change its contents,
 * and iconFile has no setter, so it stays null.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import com.install4j.exewriter.FormatConstants;

import java.io.IOException;

/**
 * Serializable struct describing a shortcut.
 */
public class ShortcutEntry implements IntelSerializableStruct, FormatConstants
{
    private String name;
    private String target;
    private String arguments;
    private String iconFile;

    private Dimensions size = new Dimensions(67108864, 67108864);
    private Dimensions position = new Dimensions(0, 0);
    
    /**
     * FlagSet(3) yields one byte, which limits setFlag to bit numbers 0 to 7.
     */
    private FlagSet flagBits = new FlagSet(3);

    /**
     * The description argument is stored in the arguments field, so it is written in the third
     * string slot.
     */
    public ShortcutEntry(String linkName, String linkTarget, String description)
    {
        this.name = linkName;
        this.target = linkTarget;
        this.arguments = description;
    }

    public void setFlag(int flagNum)
    {
        flagBits.setBit(flagNum);
    }

    public void write(IntelOutputStream out) throws IOException
    {
        out.writeString(name);
        out.writeString(target);
        out.writeString(arguments);
        out.writeString(iconFile);
        out.write(size);
        out.write(position);
        out.write(flagBits);
    }
}
