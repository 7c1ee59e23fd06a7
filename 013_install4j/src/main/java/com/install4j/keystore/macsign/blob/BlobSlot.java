package com.install4j.keystore.macsign.blob;

/**
 * Special slots of a code directory; the value is also the blob type in the super blob index.
 */
public enum BlobSlot {
    INFO(1),
    REQUIERMENTS(2),
    RESOURCE_DIR(3),
    ENTITLEMENTS(5);

    private final int value;

    BlobSlot(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The index of the slot in a code directory (the same number as the value).
     */
    public int getIndex() {
        return value;
    }
}
