/*
 * Builds a block made of a 48-byte header, a NUL-terminated UTF-8 name, one 20-byte slot for each
 * entry number up to the highest one added, and one 20-byte slot for each chunk of a data buffer.
 * Entries come from addEntry. Chunks come from loadChunks, which cuts the buffer into pieces of
 * 2^chunkBits bytes, or into one piece when chunkBits is 0. size() can be called before loadChunks
 * if setLength supplied the data length; it then counts the chunks that length will need.
 */
package com.install4j.c.blocks;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PagedBlock implements Block {

    private static final int entrySize = 20;

    private byte[] nameBytes;

    private List<HashSlot> chunks = new ArrayList<>();
    private TreeSet<HashSlot> entries = new TreeSet<>();
    /**
     * Highest slot number added so far; slots are numbered from 1, so the written table has
     * exactly maxIndex entry slots.
     */
    private int maxIndex = 0;
    private int length;
    private int chunkBits;

    public PagedBlock(String name, int chunkBits) {
        this.chunkBits = chunkBits;
        try {
            nameBytes = name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addEntry(SpecialSlot entry, ByteBuffer data) {
        HashSlot hashSlot = new HashSlot(entry.getSlotNumber(), data);
        entries.add(hashSlot);
        if (entry.getSlotNumber() > maxIndex) {
            maxIndex = entry.getSlotNumber();
        }
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void loadChunks(ByteBuffer data) {
        length = data.limit();
        chunks.clear();
        if (chunkBits == 0) {
            chunks.add(new HashSlot(chunks.size() + 1, data));
        } else {
            int chunkSize = 1 << chunkBits;
            // Each pass raises the limit by chunkSize and stops at length. With 10000 bytes and
            // chunkBits 12, the limits are 4096, 8192 and 10000, giving chunks 1 to 3. Empty data
            // still yields one chunk.
            data.limit(0);
            do {
                data.limit(Math.min(length, data.limit() + chunkSize));
                chunks.add(new HashSlot(chunks.size() + 1, data));
            } while (data.limit() < length);
        }
    }

    @Override
    public int size() {
        // entrySize bytes are counted per slot, so the output matches this size only when each
        // hash is entrySize bytes long.
        int size = 48 + nameBytes.length + 1 + entrySize * (maxIndex + chunks.size());
        // Without loaded chunks, the count is derived from length by rounding up, for example
        // (10000 + 4095) / 4096 = 3 slots.
        if (chunks.size() == 0 && length > 0) {
            if (chunkBits == 0) {
                size += entrySize;
            } else {
                int chunkSize = 1 << chunkBits;
                int nrOfChunks = (length + chunkSize - 1) / chunkSize;
                size += entrySize * nrOfChunks;
            }
        }
        return size;
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        // fixed-size header followed by the NUL-terminated name
        out.writeInt(-86111230);
        out.writeInt(size());
        out.writeInt(0x20100);
        out.writeInt(0);
        // With chunks loaded, this is the offset from the block start at which the chunk slots
        // begin, since they are written last.
        out.writeInt(size() - chunks.size() * entrySize);
        out.writeInt(0x30);
        out.writeInt(maxIndex);
        out.writeInt(chunks.size());
        out.writeInt(length);
        out.writeByte(0x14);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(chunkBits);
        out.writeInt(0);
        out.writeInt(0);
        out.write(nameBytes);
        out.writeByte(0);

        // Slot n is stored at index n - 1. With maxIndex 3 and only slot 2 added, the output is 20
        // zero bytes, then slot 2's hash, then 20 zero bytes.
        byte[][] entryData = new byte[maxIndex][];
        for (HashSlot hashSlot : entries) {
            entryData[hashSlot.getIndex() - 1] = hashSlot.getHash();
        }

        // entries are written in reverse order, missing ones as zeros, before the chunk hashes
        for (int i = entryData.length - 1; i >= 0; --i) {
            byte[] data = entryData[i];
            if (data == null) {
                data = new byte[entrySize];
            }
            out.write(data);
        }
        for (HashSlot chunk : chunks) {
            byte[] data = chunk.getHash();
            out.write(data);
        }
    }
}
