/*
 * Keeps a running count of the characters written through a PrintWriter, adding the length of the
 * platform line separator for each println, so a caller can read the total with getCharCount at
 * any time.
 */
package com.install4j.script;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

class CountingPrintWriter extends PrintWriter {
    private int charCount = 0;
    /**
     * Read once per writer; on a platform whose separator is "\r\n", each println adds 2 to the
     * count.
     */
    private int lineSeparatorLength = System.getProperty("line.separator").length();

    public CountingPrintWriter(OutputStream out) {
        super(out);
    }

    public CountingPrintWriter(Writer out) {
        super(out);
    }

    @Override
    public void write(int c) {
        charCount++;
        super.write(c);
    }

    @Override
    public void write(char[] buf, int off, int len) {
        charCount += len;
        super.write(buf, off, len);
    }

    @Override
    public void write(String str, int off, int len) {
        charCount += len;
        super.write(str, off, len);
    }

    @Override
    public void println() {
        // The separator length is added here so a line end counts as many characters as the
        // separator really has.
        charCount += lineSeparatorLength;
        super.println();
    }

    public int getCharCount() {
        return charCount;
    }
}
