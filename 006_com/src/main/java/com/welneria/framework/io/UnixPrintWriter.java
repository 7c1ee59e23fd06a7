package com.welneria.framework.io;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Subclass of <code>PrintWriter</code> that uses <code>'\n'</code> instead of
 * <code>'\r\n'</code> for line termination.
 *
 *
 * @see java.io.PrintWriter
 */
public class UnixPrintWriter extends PrintWriter
{
    private int numLines = 0;

    public UnixPrintWriter(OutputStream out) 
    {
        super(out);
    }

    public UnixPrintWriter(OutputStream out, boolean autoFlush)
    {
        super(out, autoFlush);
    }

    public UnixPrintWriter(Writer out) 
    {
        super(out);
    }

    public UnixPrintWriter(Writer out, boolean autoFlush)
    {
        super(out, autoFlush);
    }

    /**
     * Terminates the current line with <code>'\n'</code>.
     */
    public void println() 
    {
        // Always writes '\n', whatever line.separator is. PrintWriter's println(x) variants end by
        // calling println(), so numLines counts those calls, not '\n' characters inside printed
        // text.
        write('\n');
        ++numLines;
    }
    
    public int getNumLines()
    {
        return numLines;
    }
}
