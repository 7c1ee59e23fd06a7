package com.common.util.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that ends lines with a line feed on every platform, as the Unix scripts and
 * property lists it writes need.
 */
public class TextPrintWriter extends PrintWriter {

    public TextPrintWriter(Writer out) {
        super(out);
    }

    @Override
    public void println() {
        write('\n');
    }
}
