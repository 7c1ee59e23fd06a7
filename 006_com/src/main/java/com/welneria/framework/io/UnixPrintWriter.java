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
    private boolean autoFlush = false;

    public UnixPrintWriter(OutputStream out) 
    {
        super(out);
    }

    public UnixPrintWriter(OutputStream out, boolean autoFlush)
    {
        super(out, autoFlush);
        this.autoFlush = autoFlush;
    }

    public UnixPrintWriter(Writer out) 
    {
        super(out);
    }

    public UnixPrintWriter(Writer out, boolean autoFlush)
    {
        super(out, autoFlush);
        this.autoFlush = autoFlush;
    }

    /**
     * Terminates the current line with <code>'\n'</code>.
     */
    public void println() 
    {
        // Always writes '\n', whatever line.separator is. PrintWriter's println(x) variants end by
        // calling println(), so numLines counts those calls, not '\n' characters inside printed
        // text. Like PrintWriter's own println, it holds the lock and flushes when autoFlush is set.
        synchronized (lock) {
            write('\n');
            ++numLines;
            if (autoFlush)
                flush();
        }
    }
    
    public int getNumLines()
    {
        return numLines;
    }
}
