/*
 * Reserves 12 bytes in front of each entry. Once the entry is finished, it seeks back and fills
 * them with three little-endian values: a CRC32 over the next two, the block byte count (or
 * 0xFFFFFFFF for uncompressed data), and the byte count written into the entry. Block CRCs are on,
 * and data is deflated only when compression is requested.
 */
package com.install4j.stream;

import com.install4j.io.LittleEndianOutputStream;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChecksumTrailerWriter extends CompressingFileWriter {
    private long headerPos;

    public ChecksumTrailerWriter(RandomAccessFile file) {
        super(file, true, false);
    }

    public void beginData(boolean compress) throws IOException {
        headerPos = file.getFilePointer();
        file.writeInt(0);
        file.writeInt(0);
        file.writeInt(0);
        super.beginData(compress);
    }

    public Result finish() throws IOException {
        Result result = super.finish();

        // The position is saved and restored so later writes continue after the entry.
        long pos = file.getFilePointer();
        file.seek(headerPos);

        long outputChecksum = result.getOutputBytes();
        long blockChecksum;
        if (result.isCompressed()) {
            blockChecksum = result.getBlockBytes();
        } else {
            blockChecksum = 0xFFFFFFFFL;
        }
        LittleEndianCRC32 crc = new LittleEndianCRC32();
        crc.updateLong(blockChecksum);
        crc.updateLong(outputChecksum);
        
        LittleEndianOutputStream leos = new LittleEndianOutputStream(rawSink);
        leos.writeUnsignedInt(crc.getValue());
        leos.writeUnsignedInt(blockChecksum);
        leos.writeUnsignedInt(outputChecksum);

        file.seek(pos);

        return result;
    }

}
