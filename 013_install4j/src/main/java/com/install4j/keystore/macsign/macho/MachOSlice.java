package com.install4j.keystore.macsign.macho;

import java.nio.ByteBuffer;

/**
 * One architecture of a fat binary.
 */
public class MachOSlice {
    private final int cpuType;
    private final int cpuSubType;
    private final int align;
    private ByteBuffer data;

    public MachOSlice(int cpuType, int cpuSubType, int align, ByteBuffer data) {
        this.cpuType = cpuType;
        this.cpuSubType = cpuSubType;
        this.align = align;
        this.data = data;
    }

    public int getCpuType() {
        return cpuType;
    }

    public int getCpuSubType() {
        return cpuSubType;
    }

    public int getAlign() {
        return align;
    }

    /**
     * The slice's bytes, positioned at 0.
     */
    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }
}
