/*
 * Holds a width and a height and writes them as a nested Record for the entry types, which use it
 * for their size limit and offset fields.
 */
package com.install4j.project.model;

import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

/**
 * Two int values followed by a short, written in that order.
 */
class Dimension2 implements Record {

    private int   width;
    private int   height;

    /**
     * scale has no setter, so it always writes as 0.
     */
    private short scale = 0;

    public Dimension2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        out.writeInt(width);
        out.writeInt(height);
        out.writeShort(scale);
    }
}
