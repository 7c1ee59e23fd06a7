package com.install4j.codesign.macos.blob;

import com.install4j.codesign.DigestAlgorithm;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The code directory of a Mach-O signature (version 0x20200): the identifier, the hashes of the
 * special slots (Info.plist, requirements, resources, entitlements) and one hash per page of the
 * code up to the code limit. A page size exponent of 0 hashes the code as one page.
 */
public class CodeDirectory extends Blob {

    private static final int MAGIC = 0xfade0c02;
    private static final int VERSION = 0x20200;
    private static final int HEADER_SIZE = 52;

    private final byte[] identifier;
    private final int pageSizeLog2;
    private final DigestAlgorithm hashAlgorithm;
    private final Map<Integer, byte[]> specialSlots = new TreeMap<Integer, byte[]>();
    private int flags;
    private long codeLimit = -1;
    private ByteBuffer payload;
    private byte[] codeHashes;

    public CodeDirectory(String identifier, int pageSizeLog2, DigestAlgorithm hashAlgorithm) {
        this.identifier = identifier.getBytes(StandardCharsets.UTF_8);
        this.pageSizeLog2 = pageSizeLog2;
        this.hashAlgorithm = hashAlgorithm;
    }

    /**
     * The offset of the signature, i.e. the end of the signed code.
     */
    public void setOffset(long offset) {
        this.codeLimit = offset;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getPageSize() {
        return 1 << pageSizeLog2;
    }

    public void setSpecialSlot(BlobType type, ByteBuffer data) {
        specialSlots.put(type.getValue(), hash(data.duplicate()));
    }

    /**
     * The code to hash, from 0 to its limit.
     */
    public void setPayload(ByteBuffer payload) {
        this.payload = payload;
        this.codeHashes = null;
        if (codeLimit < 0) {
            codeLimit = payload.limit();
        }
    }

    /**
     * Hashes of the code pages computed elsewhere, for code of the given size.
     */
    public void setContent(long fileSize, byte[] hashes) {
        this.codeLimit = fileSize;
        this.codeHashes = hashes;
        this.payload = null;
    }

    private int getSpecialSlotCount() {
        return specialSlots.isEmpty() ? 0 : ((TreeMap<Integer, byte[]>)specialSlots).lastKey();
    }

    private int getCodeSlotCount() {
        if (codeHashes != null) {
            return codeHashes.length / hashAlgorithm.getDigestLength();
        }
        if (pageSizeLog2 == 0) {
            return 1;
        }
        return (int)((Math.max(codeLimit, 0) + getPageSize() - 1) / getPageSize());
    }

    public int getLength() {
        return HEADER_SIZE + identifier.length + 1 + hashAlgorithm.getDigestLength() * (getSpecialSlotCount() + getCodeSlotCount());
    }

    public void writeTo(DataOutputStream out) throws IOException {
        int hashSize = hashAlgorithm.getDigestLength();
        int specialSlotCount = getSpecialSlotCount();
        int codeSlotCount = getCodeSlotCount();
        out.writeInt(MAGIC);
        out.writeInt(getLength());
        out.writeInt(VERSION);
        out.writeInt(flags);
        out.writeInt(HEADER_SIZE + identifier.length + 1 + hashSize * specialSlotCount); // hash offset
        out.writeInt(HEADER_SIZE); // identifier offset
        out.writeInt(specialSlotCount);
        out.writeInt(codeSlotCount);
        out.writeInt((int)codeLimit);
        out.writeByte(hashSize);
        out.writeByte(hashAlgorithm.getCodeDirectoryHashType());
        out.writeByte(0); // platform
        out.writeByte(pageSizeLog2);
        out.writeInt(0); // spare
        out.writeInt(0); // scatter offset
        out.writeInt(0); // team offset
        out.write(identifier);
        out.writeByte(0);
        for (int i = specialSlotCount; i >= 1; i--) {
            byte[] hash = specialSlots.get(i);
            out.write(hash != null ? hash : new byte[hashSize]);
        }
        if (codeHashes != null) {
            out.write(codeHashes);
            return;
        }
        if (payload == null) {
            throw new IOException("No code to hash");
        }
        int pageSize = pageSizeLog2 == 0 ? (int)codeLimit : getPageSize();
        for (int i = 0; i < codeSlotCount; i++) {
            ByteBuffer page = payload.duplicate();
            page.limit((int)Math.min(codeLimit, (long)(i + 1) * pageSize));
            page.position(i * pageSize);
            out.write(hash(page));
        }
    }

    private byte[] hash(ByteBuffer data) {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm.getName());
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
