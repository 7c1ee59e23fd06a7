/*
 * Mirrors the 32-bit segment command for the 64-bit layout: address, size, file offset and file
 * size are longs, while the protections, section count and flags stay ints. read records the start
 * offset that write later returns to, so a write needs a prior read of the same layout. Both end
 * at startOffset + commandSize, leaving any bytes after the fixed fields unchanged.
 */
package com.install4j.macho.segment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Contains struct fields for the 64-bit segment command.
 */
class Segment64Command implements SegmentLoadCommand {

    /**
     * Segment name padded to 16 bytes; getSegmentName cuts it at the first zero byte.
     */
    private byte[] segmentNameBytes = new byte[16];
    private long vmaddr;
    private long vmsize;
    private long fileoff;
    private long filesize;
    private int maxprot;
    private int initprot;
    private int nsects;
    private int flags;

    /**
     * Byte count from the start position to the end of the command, as given by the caller.
     */
    private int commandSize;
    /**
     * Set by read and reused by write; stays 0 when write is called without a read.
     */
    private int startOffset;

    public Segment64Command(int commandSize) {
        this.commandSize = commandSize;
    }

    @Override
    public void read(ByteBuffer buf, boolean swap) throws IOException {
        startOffset = buf.position();
        buf.get(segmentNameBytes);
        // The four 64-bit fields follow the 16-byte name, in the buffer's current byte order,
        // before the four ints.
        vmaddr = buf.getLong();
        vmsize = buf.getLong();
        fileoff = buf.getLong();
        filesize = buf.getLong();
        maxprot = buf.getInt();
        initprot = buf.getInt();
        nsects = buf.getInt();
        flags = buf.getInt();
        // Skipping to startOffset + commandSize passes over any data after the fixed fields and
        // leaves the buffer at the next command.
        buf.position(startOffset + commandSize);

    }

    @Override
    public void write(ByteBuffer buf, boolean swap) throws IOException {
        // Only the fixed fields are overwritten; the rest of the command is left as it is.
        buf.position(startOffset);
        buf.put(segmentNameBytes);
        buf.putLong(vmaddr);
        buf.putLong(vmsize);
        buf.putLong(fileoff);
        buf.putLong(filesize);
        buf.putInt(maxprot);
        buf.putInt(initprot);
        buf.putInt(nsects);
        buf.putInt(flags);
        buf.position(startOffset + commandSize);
    }

    public long getVmaddr() {
        return vmaddr;
    }

    public void setVmaddr(long vmaddr) {
        // Values are stored in full with no narrowing, unlike the 32-bit command.
        this.vmaddr = vmaddr;
    }

    @Override
    public long getVmsize() {
        return vmsize;
    }

    @Override
    public void setVmsize(long vmsize) {
        this.vmsize = vmsize;
    }

    @Override
    public long getFileoff() {
        return fileoff;
    }

    @Override
    public void setFileoff(long fileoff) {
        this.fileoff = fileoff;
    }

    @Override
    public long getFilesize() {
        return filesize;
    }

    @Override
    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getMaxprot() {
        return maxprot;
    }

    public void setMaxprot(int maxprot) {
        this.maxprot = maxprot;
    }

    public int getInitprot() {
        return initprot;
    }

    public void setInitprot(int initprot) {
        this.initprot = initprot;
    }

    public int getNsects() {
        return nsects;
    }

    public void setNsects(int nsects) {
        this.nsects = nsects;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "Segment64Command{" +
                "segmentName=" + getSegmentName() +
                ", vmaddr=" + vmaddr +
                ", vmsize=" + vmsize +
                ", fileoff=" + fileoff +
                ", filesize=" + filesize +
                ", maxprot=" + maxprot +
                ", initprot=" + initprot +
                ", nsects=" + nsects +
                ", flags=" + flags +
                '}';
    }

    @Override
    public String getSegmentName() {
        int terminator;
        // A name filling all 16 bytes has no terminator and is taken whole.
        for (terminator = 0; terminator < segmentNameBytes.length; terminator++) {
            if (segmentNameBytes[terminator] == 0) {
                break;
            }
        }
        try {
            return new String(segmentNameBytes, 0, terminator, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this fallback is not reached in
            // practice.
            e.printStackTrace();
            return "";
        }
    }
}
