package com.install4j.keystore.macsign.macho;

import com.welneria.framework.io.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a universal (fat) Mach-O file into its slices and writes it back with the slices laid
 * out again at their alignment. A thin file has no slices.
 */
public class FatBinary {
    private static final int FAT_MAGIC = 0xcafebabe;

    private final File file;
    private final List<MachOSlice> slices = new ArrayList<MachOSlice>();
    private final boolean fat;

    public FatBinary(File file) throws IOException {
        this.file = file;
        ByteBuffer buffer = IoUtil.readBuffer(file);
        fat = buffer.limit() >= 8 && buffer.getInt(0) == FAT_MAGIC;
        if (fat) {
            int count = buffer.getInt(4);
            for (int i = 0; i < count; i++) {
                int entry = 8 + 20 * i;
                int offset = buffer.getInt(entry + 8);
                int size = buffer.getInt(entry + 12);
                ByteBuffer data = ByteBuffer.allocate(size);
                data.put(buffer.array(), offset, size);
                data.position(0);
                slices.add(new MachOSlice(buffer.getInt(entry), buffer.getInt(entry + 4), buffer.getInt(entry + 16), data));
            }
        }
    }

    public boolean isFat() {
        return fat;
    }

    public List<MachOSlice> getSlices() {
        return slices;
    }

    public void write() throws IOException {
        int headerSize = 8 + 20 * slices.size();
        int[] offsets = new int[slices.size()];
        long end = headerSize;
        for (int i = 0; i < slices.size(); i++) {
            MachOSlice slice = slices.get(i);
            offsets[i] = (int) IoUtil.alignUp(end, 1L << slice.getAlign());
            end = offsets[i] + slice.getData().limit();
        }
        ByteBuffer out = ByteBuffer.allocate((int) end);
        out.putInt(FAT_MAGIC);
        out.putInt(slices.size());
        for (int i = 0; i < slices.size(); i++) {
            MachOSlice slice = slices.get(i);
            out.putInt(slice.getCpuType());
            out.putInt(slice.getCpuSubType());
            out.putInt(offsets[i]);
            out.putInt(slice.getData().limit());
            out.putInt(slice.getAlign());
        }
        for (int i = 0; i < slices.size(); i++) {
            ByteBuffer data = slices.get(i).getData().duplicate();
            data.position(0);
            out.position(offsets[i]);
            out.put(data);
        }
        FileOutputStream fileOut = new FileOutputStream(file);
        try {
            fileOut.write(out.array());
        } finally {
            fileOut.close();
        }
    }
}
