/*
 * Builds and writes a tagged binary header. Tags sit in a sorted set, and each tag gets an offset
 * into a shared data store. `write` emits a fixed preamble, one index record per tag, then the
 * store. Subclasses add tags through `addEntry` and may override `updateOffsets`. `write` always
 * recomputes offsets first, so any tag added before `write` is laid out. `getSize` reports the
 * byte count of the last `write` and is 0 before one.
 */
package com.install4j.rpm;

import com.welneria.framework.io.AlignedOutputStream;
import com.install4j.rpm.RpmTag;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

class RpmHeader {
    private static final byte[] HEADER_MAGIC = {(byte) 0x8E, (byte) 0xAD, (byte) 0xE8};
    private static final byte HEADER_VERSION = 1;
    private static final int RESERVED_BYTES = 4;

    protected SortedSet<RpmTag> entries;
    protected int dataSize;
    private int writtenSize;

    protected RpmHeader() {
        entries = new TreeSet<RpmTag>();
        dataSize = 0;
    }

    /**
     * `TreeSet.add` keeps an existing element that compares equal, so that element is removed
     * first and the new tag replaces it; setters rely on this to overwrite a value.
     */
    protected void addEntry(RpmTag entry) {
        entries.remove(entry);
        entries.add(entry);
    }

    protected void updateOffsets() {
        // Offsets follow the set's order: each tag gets the running size and returns the next
        // running size, so `dataSize` ends as the total store length.
        dataSize = 0;
        for (RpmTag rpmTag : entries) {
            dataSize = rpmTag.updateOffset(dataSize);
        }
    }

    public void write(OutputStream out) throws IOException {
        updateOffsets();
        DataOutputStream dataOutputStream = new DataOutputStream(out);
        writeHeader(dataOutputStream);
        writeEntries(dataOutputStream);
        writeStore(dataOutputStream);
        // Counts only the bytes written through this wrapper, which is the whole header.
        writtenSize = dataOutputStream.size();
    }

    private void writeEntries(DataOutput dataOutput) throws IOException {
        for (RpmTag rpmTag : entries) {
            rpmTag.writeIndex(dataOutput);
        }
    }

    private void writeStore(DataOutput dataOutput) throws IOException {
        AlignedOutputStream store = new AlignedOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(store);
        // The store holds the data in the order of the offsets (the region tag's data comes last).
        List<RpmTag> byOffset = new ArrayList<RpmTag>(entries);
        byOffset.sort(Comparator.comparingInt(RpmTag::getOffset));
        for (RpmTag rpmTag : byOffset) {
            store.align(rpmTag.getAlignment());
            rpmTag.writeData(dataOutputStream);
        }
        dataOutputStream.close();
        store.writeTo(dataOutput);
    }

    private void writeHeader(DataOutput dataOutput) throws IOException {
        dataOutput.write(HEADER_MAGIC);
        dataOutput.write(HEADER_VERSION);
        for (int i = 0; i < RESERVED_BYTES; i++) {
            dataOutput.write(0);
        }
        dataOutput.writeInt(entries.size());
        dataOutput.writeInt(dataSize);
    }

    public int getSize() {
        return writtenSize;
    }
}
