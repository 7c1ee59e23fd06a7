/*
 * Holds a component's path along with a name, a description, two Dimensions and a type byte. write
 * serializes them in a fixed field order, and that order defines the byte layout. Only the path
 * can be supplied; every other field keeps its initial value.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import com.install4j.exewriter.FormatConstants;

import java.io.IOException;

/**
 * Serializable struct describing a component.
 */
public class ComponentEntry implements IntelSerializableStruct, FormatConstants
{
    private String path;
    private String name;
    private String description;

    private Dimensions size = new Dimensions(67108864, 67108864);
    private Dimensions position = new Dimensions(0, 0);

    private byte type = 0;

    public ComponentEntry(String path)
    {
        this.path = path;
    }

    public void write(IntelOutputStream out) throws IOException
    {
        out.writeString(path);
        out.writeString(name);
        out.writeString(description);

        out.write(size);
        out.write(position);
        out.writeByte(type);
    }
}
