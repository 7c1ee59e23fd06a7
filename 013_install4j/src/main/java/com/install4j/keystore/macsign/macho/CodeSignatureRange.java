package com.install4j.keystore.macsign.macho;

/**
 * File offset and size of the code signature, the payload of an LC_CODE_SIGNATURE command.
 */
public class CodeSignatureRange {
    private final int offset;
    private final int size;

    public CodeSignatureRange(int offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }
}
