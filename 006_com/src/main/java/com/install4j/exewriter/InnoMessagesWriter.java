/*
 * Writes a table of messages as one entry of a patching entry stream. The entry holds a fixed
 * header, then a 16-bit little-endian length for each message, then zero padding, then the message
 * bytes in array order. MessagesHeader computes the count, the sizes, the padding and two CRC32
 * checksums from the same array. That same array must then be written unchanged, or the header
 * will not match the bytes that follow it.
 */
package com.install4j.exewriter;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;
import com.install4j.archive2.EntryOutputStream;
import com.install4j.archive2.LittleEndianCrc32;
import com.install4j.archive2.PatchingEntryOutputStream;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

/**
 * This is implemented according to Inno Setup version 3.0.5.
 */
class InnoMessagesWriter {
    public static void writeMessages(RandomAccessFile file, byte[][] messages, boolean overwriteShellFolders) throws IOException {
        EntryOutputStream messagesOutputStream = new PatchingEntryOutputStream(file);

        messagesOutputStream.startEntry(overwriteShellFolders);
        IntelOutputStream intelOutputStream = new IntelOutputStream(messagesOutputStream);
        MessagesHeader messagesHeader = new MessagesHeader(messages);
        messagesHeader.write(intelOutputStream);
        for (int i = 0; i < messages.length; i++) {
            // The cast keeps only the low 16 bits of each length. The header's offsets checksum
            // hashes the same cast value, so the two stay consistent.
            intelOutputStream.writeShort((short)messages[i].length);
        }
        // pad so that the message data starts on a 4-byte boundary
        for (int i = 0; i < messagesHeader.getPadding(); i++) {
            intelOutputStream.write(0);
        }
        for (int i = 0; i < messages.length; i++) {
            intelOutputStream.write(messages[i]);
        }
        // finishEntry runs only after every header, length, padding and data byte has gone through
        // the entry stream.
        messagesOutputStream.finishEntry();

        messagesOutputStream.flush();
    }

    private static class MessagesHeader implements IntelSerializableStruct {
        private static final String MESSAGES_SIGNATURE = "Inno Setup Messages (3.0.5)";
        private static final int SIGNATURE_LENGTH = 64;
        /**
         * The 24 extra bytes are the six 4-byte fields that write() emits after the 64-byte
         * signature, so HEADER_SIZE is 88.
         */
        private static final int HEADER_SIZE = SIGNATURE_LENGTH + 24;

        private int messageCount;
        private int totalSize;
        private int sizeComplement;
        private int padding;
        private long offsetsChecksum;
        private long dataChecksum;

        public MessagesHeader(byte[][] messages) {
            CRC32 dataChecksum = new CRC32();
            LittleEndianCrc32 offsetsChecksum = new LittleEndianCrc32();
            int dataSize = 0;
            for (int i = 0; i < messages.length; i++) {
                int messageSize = messages[i].length;
                dataSize += messageSize;

                // This checksum covers the 16-bit lengths exactly as writeMessages emits them, not
                // the message contents.
                offsetsChecksum.updateShort((short)messageSize);
                dataChecksum.update(messages[i]);
            }
            this.offsetsChecksum = offsetsChecksum.getValue();
            this.dataChecksum = dataChecksum.getValue();

            messageCount = messages.length;
            // Padding is measured from the start of the entry. For example, with 3 messages, 88 +
            // 6 = 94, and 94 & 3 = 2, so padding becomes 4 - 2 = 2 and the data starts at 96. With
            // 0 messages, 88 & 3 = 0, so there is no padding.
            padding = (HEADER_SIZE + messageCount * 2) & 3;
            if (padding != 0) {
                padding = 4 - padding;
            }

            totalSize = HEADER_SIZE + messageCount * 2 + padding + dataSize;
            // The bitwise complement of totalSize is stored alongside it, so the two fields can be
            // checked against each other.
            sizeComplement = ~totalSize;
        }

        public void write(IntelOutputStream intelOutputStream) throws IOException {
            intelOutputStream.writeCharArray(MESSAGES_SIGNATURE, SIGNATURE_LENGTH);
            intelOutputStream.writeInt(messageCount);
            intelOutputStream.writeInt(totalSize);
            intelOutputStream.writeInt(sizeComplement);
            intelOutputStream.writeInt(padding);
            intelOutputStream.writeUnsignedInt(offsetsChecksum);
            intelOutputStream.writeUnsignedInt(dataChecksum);
        }

        public int getPadding() {
            return padding;
        }
    }
}
