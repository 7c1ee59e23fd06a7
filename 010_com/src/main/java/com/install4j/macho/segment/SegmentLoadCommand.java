package com.install4j.macho.segment;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A segment load command of a Mach-O file (LC_SEGMENT or LC_SEGMENT_64): read from and written
 * back to the command area, with the sizes and offsets that signing changes.
 */
interface SegmentLoadCommand {

    /**
     * Reads the command's fields from the buffer's position.
     *
     * @param swap whether the file's byte order is the opposite of the buffer's
     */
    void read(ByteBuffer buf, boolean swap) throws IOException;

    /**
     * Writes the fields back where read found them.
     */
    void write(ByteBuffer buf, boolean swap) throws IOException;

    long getVmsize();

    void setVmsize(long vmsize);

    long getFileoff();

    void setFileoff(long fileoff);

    long getFilesize();

    void setFilesize(long filesize);

    String getSegmentName();
}
