package com.install4j.keystore.macsign.blob;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Code directory blob (magic 0xfade0c02) with SHA-1 hashes of the special slots and of each code
 * page up to the code limit. A page size of 0 (log2) means one hash over the whole content.
 */
public class CodeDirectory extends Blob {
    private static final int MAGIC = 0xfade0c02;
    private static final int VERSION = 0x20100;
    private static final int HEADER_SIZE = 48;
    private static final int HASH_SIZE = 20;
    private static final int HASH_TYPE_SHA1 = 1;

    private byte[] identifier;
    private int pageSizeLog2;
    private int codeLimit = -1;
    private ByteBuffer content;
    private Map<Integer, byte[]> specialSlots = new TreeMap<Integer, byte[]>();

    public CodeDirectory(String identifier, int pageSizeLog2) {
        this.identifier = identifier.getBytes(StandardCharsets.UTF_8);
        this.pageSizeLog2 = pageSizeLog2;
    }

    public void setCodeLimit(int codeLimit) {
        this.codeLimit = codeLimit;
    }

    public void addSlot(BlobSlot slot, ByteBuffer data) {
        specialSlots.put(slot.getValue(), hash(data.duplicate()));
    }

    /**
     * The code to hash, from position 0 to its limit; without a code limit the limit is taken.
     */
    public void setContent(ByteBuffer content) {
        this.content = content;
        if (codeLimit < 0) {
            codeLimit = content.limit();
        }
    }

    private int getSpecialSlotCount() {
        return specialSlots.isEmpty() ? 0 : ((TreeMap<Integer, byte[]>) specialSlots).lastKey();
    }

    private int getCodeSlotCount() {
        if (pageSizeLog2 == 0) {
            return 1;
        }
        int pageSize = 1 << pageSizeLog2;
        return (Math.max(codeLimit, 0) + pageSize - 1) / pageSize;
    }

    public int getLength() {
        return HEADER_SIZE + identifier.length + 1 + HASH_SIZE * (getSpecialSlotCount() + getCodeSlotCount());
    }

    public void writeTo(DataOutputStream out) throws IOException {
        int specialSlotCount = getSpecialSlotCount();
        int codeSlotCount = getCodeSlotCount();
        out.writeInt(MAGIC);
        out.writeInt(getLength());
        out.writeInt(VERSION);
        out.writeInt(0); // flags
        out.writeInt(HEADER_SIZE + identifier.length + 1 + HASH_SIZE * specialSlotCount); // hash offset
        out.writeInt(HEADER_SIZE); // identifier offset
        out.writeInt(specialSlotCount);
        out.writeInt(codeSlotCount);
        out.writeInt(codeLimit);
        out.writeByte(HASH_SIZE);
        out.writeByte(HASH_TYPE_SHA1);
        out.writeByte(0);
        out.writeByte(pageSizeLog2);
        out.writeInt(0); // spare
        out.writeInt(0); // scatter offset
        out.write(identifier);
        out.writeByte(0);
        // special slots are stored from the highest index down to 1, missing ones as zeros
        for (int i = specialSlotCount; i >= 1; i--) {
            byte[] hash = specialSlots.get(i);
            out.write(hash != null ? hash : new byte[HASH_SIZE]);
        }
        ByteBuffer code = content.duplicate();
        code.position(0);
        code.limit(codeLimit);
        int pageSize = pageSizeLog2 == 0 ? codeLimit : 1 << pageSizeLog2;
        for (int i = 0; i < codeSlotCount; i++) {
            ByteBuffer page = code.duplicate();
            page.position(i * pageSize);
            page.limit(Math.min(codeLimit, (i + 1) * pageSize));
            out.write(hash(page));
        }
    }

    private static byte[] hash(ByteBuffer data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
