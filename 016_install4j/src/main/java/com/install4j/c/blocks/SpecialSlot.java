package com.install4j.c.blocks;

/**
 * The special slots of a code directory, by their slot number.
 */
public enum SpecialSlot {
    INFO_PLIST(1),
    REQUIREMENTS(2),
    RESOURCE_DIRECTORY(3),
    APPLICATION(4),
    ENTITLEMENTS(5);

    private final int slotNumber;

    SpecialSlot(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getSlotNumber() {
        return slotNumber;
    }
}
