package com.common.base.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that ends lines with a line feed on every platform, for files (such as shell
 * scripts) that run on Unix.
 */
public class LineWriter extends PrintWriter {

    public LineWriter(Writer out) {
        super(out);
    }

    public void println() {
        write('\n');
    }
}
