/*
 * Serialises a message table, such as the array from InnoMessageFile.getMessages, into a
 * checksummed binary block. The block holds a fixed header, a table of 16-bit message lengths,
 * zero padding to a four-byte boundary, and then the message bytes in order. MessagesHeader works
 * out the count, sizes and both CRCs from the messages before anything is written, so
 * writeMessages must give the same array to the header and to the body loops.
 */
package com.install4j.inno;

import com.install4j.io.BinaryRecord;
import com.install4j.io.LittleEndianOutputStream;
import com.install4j.stream.ChecksumTrailerWriter;
import com.install4j.stream.CompressingFileWriter;
import com.install4j.stream.LittleEndianCRC32;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

class InnoMessagesWriter {
    private static class MessagesHeader implements BinaryRecord {
        private static final String SIGNATURE = "Inno Setup Messages (3.0.5)";
        private static final int HEADER_SIZE = 64;
        /**
         * 64 signature bytes plus six 4-byte ints, 88 bytes in all, matching what write emits.
         */
        private static final int FIXED_HEADER_SIZE = HEADER_SIZE + 4 + 4 + 4 + 4 + 4 + 4;

        private int count;
        private int totalSize;
        private int complementSize;
        private int padding;
        private long lengthsCrc;
        private long dataCrc;

        /**
         * The lengths CRC is taken over each length as a little-endian short, and the data CRC
         * over all message bytes, terminators included. Because + binds tighter than &, the
         * padding is (88 + 2 * count) & 3. For example, 191 messages give 88 + 382 = 470, 470 & 3
         * = 2, so padding is 2 and totalSize is 472 plus the data size. complementSize stores the
         * bitwise complement of totalSize.
         */
        public MessagesHeader(byte[][] messages) {
            CRC32 dataCrc = new CRC32();
            LittleEndianCRC32 lengthsCrc = new LittleEndianCRC32();
            int dataSize = 0;
            for (byte[] message : messages) {
                int len = message.length;
                dataSize += len;
                lengthsCrc.updateShort((short) len);
                dataCrc.update(message);
            }
            this.lengthsCrc = lengthsCrc.getValue();
            this.dataCrc = dataCrc.getValue();
            this.count = messages.length;
            // pad the header and length table to a multiple of four bytes
            padding = FIXED_HEADER_SIZE + 2 * count & 0x3;
            if (padding != 0) {
                padding = 0x4 - padding;
            }
            totalSize = FIXED_HEADER_SIZE + 2 * count + padding + dataSize;
            complementSize = ~totalSize;
        }


        public void write(LittleEndianOutputStream dos) throws IOException {
            dos.writePaddedString(SIGNATURE, HEADER_SIZE);
            dos.writeInt(count);
            dos.writeInt(totalSize);
            dos.writeInt(complementSize);
            dos.writeInt(padding);
            dos.writeUnsignedInt(lengthsCrc);
            dos.writeUnsignedInt(dataCrc);
        }

        public int getPadding() {
            return padding;
        }
    }

    /**
     * beginData must come before any write, and finish then flush must come after the last one.
     * The writes must follow exactly the sizes the header already recorded.
     */
    public static void writeMessages(RandomAccessFile raf, byte[][] messages, boolean writeChecksum) throws IOException {
        CompressingFileWriter compressingFileWriter = new ChecksumTrailerWriter(raf);
        compressingFileWriter.beginData(writeChecksum);

        LittleEndianOutputStream out = new LittleEndianOutputStream(compressingFileWriter);
        MessagesHeader header = new MessagesHeader(messages);
        header.write(out);

        for (byte[] message : messages) {
            out.writeShort((short) message.length);
        }

        for (int i = 0; i < header.getPadding(); i++) {
            out.write(0);
        }

        for (byte[] message : messages) {
            out.write(message);
        }

        compressingFileWriter.finish();
        compressingFileWriter.flush();
    }
}
