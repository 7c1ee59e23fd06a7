package com.install4j.runtime.installer.platform.macos.macho;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * CPU types of Mach-O files; the lower-case name is the architecture name.
 */
public enum MachoCpuType {
    I386(7),
    X86_64(0x01000007),
    ARM64(0x0100000c),
    PPC(18),
    PPC64(0x01000012);

    private final int value;

    MachoCpuType(int value) {
        this.value = value;
    }

    public static MachoCpuType fromValue(int value) {
        for (MachoCpuType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * The CPU types of a thin file or of all slices of a fat file; empty for other files.
     */
    public static List<MachoCpuType> getCpuTypes(File file) throws IOException {
        List<MachoCpuType> cpuTypes = new ArrayList<MachoCpuType>();
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[8];
            if (raf.length() < 8) {
                return cpuTypes;
            }
            raf.readFully(header);
            ByteBuffer buffer = ByteBuffer.wrap(header);
            int magic = buffer.getInt(0);
            // Java class files share the fat magic; their major version, and thus this int, is at least 45
            if (magic == FatMachoFile.FAT_MAGIC && buffer.getInt(4) < 45) {
                int count = buffer.getInt(4);
                for (int i = 0; i < count; i++) {
                    raf.seek(8 + 20L * i);
                    add(cpuTypes, raf.readInt());
                }
            } else if (FatMachoFile.isThinMagic(magic)) {
                buffer.order(magic == FatMachoFile.MH_MAGIC || magic == FatMachoFile.MH_MAGIC_64 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
                add(cpuTypes, buffer.getInt(4));
            }
        } finally {
            raf.close();
        }
        return cpuTypes;
    }

    private static void add(List<MachoCpuType> cpuTypes, int value) {
        MachoCpuType type = fromValue(value);
        if (type != null && !cpuTypes.contains(type)) {
            cpuTypes.add(type);
        }
    }
}
