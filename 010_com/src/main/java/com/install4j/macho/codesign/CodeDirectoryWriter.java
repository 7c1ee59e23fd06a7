/*
 * Builds the code directory blob of a code signature. It hashes fixed-size pages of the code, or
 * the whole code as one page, along with the contents of numbered special slots. It then writes a
 * header, the identifier and all hashes through DataOutput, which is big-endian. Hashes must be
 * added before size() or write(), since both read the collected lists. The version, and with it
 * the header size, rises once the code size no longer fits in 32 bits.
 */
package com.install4j.macho.codesign;

import com.install4j.keystore.macsign.blob.BlobSlot;
import com.install4j.signing.DigestAlgorithm;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CodeDirectoryWriter implements BlobWriter {
    private static final long MAX_UINT32 = 0xffffffffL;
    /**
     * The base header is 48 bytes; VERSION_20200 adds one int and VERSION_20300 adds an int plus a
     * 64-bit code size.
     */
    private static final int VERSION_20100 = 0x00020100;
    private static final int VERSION_20200 = 0x00020200;
    private static final int VERSION_20300 = 0x00020300;

    private byte[] identifier;
    private List<PageHash> pageHashes = new ArrayList<PageHash>();
    /**
     * specialSlotCount is the highest slot index seen, not the number of entries; write() fills
     * unused indices below it with zero hashes.
     */
    private TreeSet<PageHash> specialSlots = new TreeSet<PageHash>();
    private int specialSlotCount = 0;

    private long codeSize;
    private int pageSizeLog2;

    /**
     * Only raised by setCodeSize, never lowered.
     */
    private int version = VERSION_20100;
    private final DigestAlgorithm digestAlgorithm;

    public CodeDirectoryWriter(String identifier, int pageSizeLog2, DigestAlgorithm digestAlgorithm) {
        this.pageSizeLog2 = pageSizeLog2;
        this.digestAlgorithm = digestAlgorithm;
        try {
            // UTF-8 is supported by every Java platform, so the catch is not reached in practice.
            this.identifier = identifier.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void addSpecialSlot(BlobSlot slot, ByteBuffer decompressedContent) {
        final PageHash pageHash = new PageHash(slot.getIndex(), digestAlgorithm, decompressedContent);
        specialSlots.add(pageHash);
        if (slot.getIndex() > specialSlotCount) {
            specialSlotCount = slot.getIndex();
        }
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
        // Sizes up to 0xffffffff still fit the 32-bit header field.
        if (codeSize > MAX_UINT32) {
            version = VERSION_20300;
        }
    }

    /**
     * Calculates the hashes for all pages
     */
    public void addPages(ByteBuffer decompressedContent) {
        // The code size is the buffer's limit and must be taken before the limit is reset below.
        setCodeSize(decompressedContent.limit());
        pageHashes.clear();
        // With pageSizeLog2 0 the whole buffer is one page.
        if (pageSizeLog2 == 0) {
            pageHashes.add(new PageHash(pageHashes.size() + 1, digestAlgorithm, decompressedContent));
        } else {
            int pageSize = 1 << pageSizeLog2;
            // The limit then advances one page at a time, and each PageHash sees the buffer with
            // its limit at the end of the current page; the last page may be shorter. For codeSize
            // 10000 and pageSizeLog2 12 the limits are 4096, 8192 and 10000, giving 3 hashes. The
            // do-while adds at least one hash even for empty content and leaves the limit at
            // codeSize.
            decompressedContent.limit(0);
            do {
                decompressedContent.limit((int) Math.min(codeSize, decompressedContent.limit() + pageSize));
                pageHashes.add(new PageHash(pageHashes.size() + 1, digestAlgorithm, decompressedContent));
            } while (decompressedContent.limit() < codeSize);
        }
    }

    /**
     * Optimization for pageSize == 0
     *
     * @param pageHash message digest of the single page
     */
    public void setSinglePage(long codeSize, byte[] pageHash) {
        // The size is recorded and old hashes dropped before the page-size check, so a rejected
        // call still clears them.
        setCodeSize(codeSize);
        pageHashes.clear();
        if (pageSizeLog2 != 0) {
            throw new UnsupportedOperationException("can only be called with pageSize == 0");
        }
        pageHashes.add(new PageHash(pageHashes.size() + 1, digestAlgorithm, null).setHash(pageHash));
    }

    @Override
    public int size() {
        // Header, identifier with its NUL terminator, then one hash per special slot index and per
        // page.
        int size = getHeaderSize() + identifier.length + 1 + digestAlgorithm.getByteLength() * (specialSlotCount + pageHashes.size());
        // After setCodeSize but before any pages exist, the page count is estimated by rounding
        // up: codeSize 10000 with 4096-byte pages needs (10000 + 4095) / 4096 = 3 hashes.
        if (pageHashes.size() == 0 && codeSize > 0) {
            if (pageSizeLog2 == 0) {
                size += digestAlgorithm.getByteLength();
            } else {
                int pageSize = 1 << pageSizeLog2;
                size += digestAlgorithm.getByteLength() * ((codeSize + pageSize - 1) / pageSize);
            }
        }
        return size;
    }

    private int getHeaderSize() {
        int size = 48;
        if (version >= VERSION_20200) {
            size += 4;
        }
        if (version >= VERSION_20300) {
            size += 8 + 4;
        }
        return size;
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {

        // code directory magic
        dataOutput.writeInt(0xfade0c02);
        dataOutput.writeInt(size());
        dataOutput.writeInt(version);
        dataOutput.writeInt(0);
        // Hash offset: where the page hashes start, right after the special slot hashes.
        dataOutput.writeInt(size() - pageHashes.size() * digestAlgorithm.getByteLength());
        // The identifier follows the header directly.
        dataOutput.writeInt(getHeaderSize());
        dataOutput.writeInt(specialSlotCount);
        dataOutput.writeInt(pageHashes.size());
        long codeSize64Bit = 0;
        // A code size above 32 bits is written as -1 here and in full in the 64-bit field that
        // VERSION_20300 adds.
        if (codeSize > MAX_UINT32) {
            dataOutput.writeInt(-1);
            codeSize64Bit = codeSize;
        } else {
            dataOutput.writeInt((int) codeSize);
        }
        dataOutput.writeByte(digestAlgorithm.getByteLength());
        dataOutput.writeByte(getDigestType());
        dataOutput.writeByte(0);
        dataOutput.writeByte(pageSizeLog2);
        dataOutput.writeInt(0);
        dataOutput.writeInt(0);
        if (version >= VERSION_20200) {
            dataOutput.writeInt(0);
        }
        if (version >= VERSION_20300) {
            dataOutput.writeInt(0);
            dataOutput.writeLong(codeSize64Bit);
        }

        dataOutput.write(identifier);
        dataOutput.writeByte(0);
        // Slot index i goes to array position i - 1, so every index must lie between 1 and
        // specialSlotCount.
        final byte[][] slotsArray = new byte[specialSlotCount][];
        for (PageHash specialSlot : specialSlots) {
            slotsArray[specialSlot.getIndex() - 1] = specialSlot.getHash();
        }
        // Written from the highest index down, so slot i lands i hashes before the hash offset.
        // With slots 1 and 3 present and specialSlotCount 3, the order is slot 3, a zero hash for
        // slot 2, then slot 1.
        for (int i = slotsArray.length - 1; i >= 0; i--) {
            byte[] specialSlot = slotsArray[i];
            if (specialSlot == null) {
                specialSlot = new byte[digestAlgorithm.getByteLength()];
            }
            dataOutput.write(specialSlot);
        }
        for (PageHash pageHash : pageHashes) {
            dataOutput.write(pageHash.getHash());
        }
    }

    /**
     * Maps the algorithm to the header's hash type byte; any other algorithm fails only when
     * write() runs.
     */
    private int getDigestType() {
        switch (digestAlgorithm) {
            case SHA1:
                return 1;
            case SHA2:
                return 2;
            default:
                throw new IllegalArgumentException("unsupported digest algorithm " + digestAlgorithm);
        }
    }

}
