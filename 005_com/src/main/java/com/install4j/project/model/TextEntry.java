/*
 * Wraps one text string and writes it as a Record, followed by two further strings, the default
 * size limit and offset, and a kind byte.
 */
package com.install4j.project.model;

import com.install4j.inno.InnoConstants;
import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

public class TextEntry implements Record, InnoConstants {

    private String     text;
    private String     label;
    private String     comment;

    private Dimension2 sizeLimit = new Dimension2(67108864, 67108864);
    private Dimension2 offset    = new Dimension2(0, 0);

    private byte       kind      = 0;

    /**
     * label and comment have no setters, so they always write as null, and kind always writes as
     * 0.
     */
    public TextEntry(String text) {
        this.text = text;
        this.label = null;
        this.comment = null;
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        out.writeString(text);
        out.writeString(label);
        out.writeString(comment);
        // Only text varies between instances; every later field writes the same values each time.
        out.writeRecord(sizeLimit);
        out.writeRecord(offset);
        out.writeByte(kind);
    }
}
