/*
 * Pairs a width and a height with a style short and writes them as two ints followed by a short.
 * style has no setter and stays 0, so only the constructor arguments change the output.
 */
package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import java.io.IOException;

class Dimensions implements IntelSerializableStruct
{
    private int width;
    private int height;
    private short style = 0;

    public Dimensions(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void write(IntelOutputStream out) throws IOException
    {
        out.writeInt(width);
        out.writeInt(height);
        out.writeShort(style);
    }
}
