package com.shared.util.io;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer for files read on Unix and Mac OS X (scripts, property lists): println ends
 * each line with a line feed on every platform the files are built on.
 */
public class FilePrintWriter extends PrintWriter {

    public FilePrintWriter(Writer out) {
        super(out);
    }

    @Override
    public void println() {
        write('\n');
    }
}
