/*
 * Describes an executable as five strings, two Dimensions, three ints, a flag bit set and a type
 * byte, and write emits them in exactly that order. Callers fill it through setFileName,
 * setIconIndex, setType and setFlag before writing. getExecutableName maps the type byte to the
 * file name the entry refers to.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import com.install4j.exewriter.FormatConstants;

import java.io.IOException;

/**
 * Serializable struct describing an executable entry.
 */
public class ExecutableEntry implements IntelSerializableStruct, FormatConstants
{
    private String name;
    private String fileName;
    private String description;
    private String arguments;
    private String workingDir;

    private Dimensions size = new Dimensions(67108864, 67108864);
    private Dimensions position = new Dimensions(0, 0);
    private int iconIndex;
    private int showMode;
    private int hotKey;
    /**
     * FlagSet(18) computes ceil(19 / 8) = 3 bytes, which is padded to 4. setFlag therefore accepts
     * bit numbers 0 to 31 and throws ArrayIndexOutOfBoundsException above that.
     */
    private FlagSet flagBits = new FlagSet(18);
    private byte type = 0;

    public void setFlag(int flagNum)
    {
        flagBits.setBit(flagNum);
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setIconIndex(int index)
    {
        this.iconIndex = index;
    }

    public void setType(byte type)
    {
        this.type = type;

    }

    public void write(IntelOutputStream out) throws IOException
    {
        out.writeString(name);
        out.writeString(fileName);
        out.writeString(description);
        out.writeString(arguments);
        out.writeString(workingDir);

        out.write(size);
        out.write(position);

        out.writeInt(iconIndex);
        out.writeInt(showMode);
        out.writeInt(hotKey);

        out.write(flagBits);

        out.writeByte(type);
    }

    /**
     * Type 0 returns the caller-set fileName, which is null until setFileName is called. Types 1
     * and 2 return fixed names regardless of fileName. Any other type yields an empty string.
     */
    public String getExecutableName()
    {
        switch (type)
        {
            case 0:
                return fileName;
            case 1:
                return "uninstall.exe";
            case 2:
                return "regscr.exe";
            default:
                return "";
        }
    }
}
