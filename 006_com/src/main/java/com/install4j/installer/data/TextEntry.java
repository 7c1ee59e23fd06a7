/*
 * Represents a keyed text value, optionally with a section and a description. It serializes the
 * value bytes first, then seven strings, two Dimensions, two ints, a type byte, a weight short and
 * the flag bits. The four constructors differ only in which of value, section and description they
 * fill. setKey and setValue replace the key or the value afterwards.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import com.install4j.exewriter.FormatConstants;

import java.io.IOException;

/**
 * Serializable struct describing a text entry.
 */
public class TextEntry implements IntelSerializableStruct, FormatConstants
{
    private byte[] valueBytes;
    private String key;
    private String comment;
    private String section;
    private String defaultValue;
    private String label;
    private String hint;
    private String description;

    private Dimensions size = new Dimensions(67108864, 67108864);
    private Dimensions position = new Dimensions(0, 0);
    private int count;
    private int mode = 1;
    private byte type;
    private short weight;

    /**
     * FlagSet(2) gives one byte, and since this class never sets a bit, it is always written as
     * zero.
     */
    private FlagSet flagBits = new FlagSet(2);

    /**
     * String.getBytes uses the platform default charset, so non-ASCII values can encode
     * differently from one JVM to another. A null value throws NullPointerException.
     */
    public TextEntry(String key, String value, String section)
    {
        this.key = key;
        this.valueBytes = value.getBytes();
        this.section = section;
    }

    public TextEntry(String key, String value, String section, String description)
    {
        this.key = key;
        this.valueBytes = value.getBytes();
        this.section = section;
        this.description = description;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show up in the written
     * bytes.
     */
    public TextEntry(String key, byte[] value)
    {
        this.key = key;
        this.valueBytes = value;
    }

    public TextEntry(String key, String value)
    {
        this.key = key;
        this.valueBytes = value.getBytes();
    }

    public void setKey(String newKey)
    {
        key = newKey;
    }

    /**
     * Re-encodes with the platform default charset, the same way as the String constructors.
     */
    public void setValue(String newVal)
    {
        valueBytes = newVal.getBytes();
    }

    public void write(IntelOutputStream out) throws IOException
    {
        // valueBytes goes through the byte[] overload of writeString, unlike the String fields
        // that follow.
        out.writeString(valueBytes);
        out.writeString(key);
        out.writeString(comment);
        out.writeString(section);
        out.writeString(defaultValue);
        out.writeString(label);
        out.writeString(hint);
        out.writeString(description);

        out.write(size);
        out.write(position);

        out.writeInt(count);
        out.writeInt(mode);

        out.writeByte(type);
        out.writeShort(weight);

        out.write(flagBits);
    }
}
