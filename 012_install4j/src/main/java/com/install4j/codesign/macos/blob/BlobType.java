package com.install4j.codesign.macos.blob;

/**
 * Slots of a code signature: the special slot index in the code directory, which is also the
 * blob's type in the super blob.
 */
public enum BlobType {
    INFO(1),
    REQUIERMENTS(2),
    RESOURCE_DIR(3),
    ENTITLEMENTS(5);

    private final int value;

    BlobType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
