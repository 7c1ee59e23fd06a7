/*
 * Writes values low byte first to the wrapped stream, keeping only the bits each field needs;
 * writeInt takes a long but writes only its low 32 bits.
 */
package com.install4j.ico;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LittleEndianOutputStream extends FilterOutputStream {
    public LittleEndianOutputStream(final OutputStream outputStream) {
        super(outputStream);
    }
    
    public void writeByte(final int n) throws IOException {
        this.out.write(n >>> 0 & 0xFF);
    }
    
    public void writeShort(final int n) throws IOException {
        // Example: 0x1234 is written as 0x34 then 0x12.
        this.out.write(n >>> 0 & 0xFF);
        this.out.write(n >>> 8 & 0xFF);
    }
    
    public void writeInt(final long n) throws IOException {
        this.out.write((int)(n >>> 0 & 0xFFL));
        this.out.write((int)(n >>> 8 & 0xFFL));
        this.out.write((int)(n >>> 16 & 0xFFL));
        this.out.write((int)(n >>> 24 & 0xFFL));
    }
}
