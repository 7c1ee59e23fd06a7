package com.install4j.runtime.installer.platform.macos.macho;

import com.install4j.runtime.util.BinaryUtil;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Recognizes Mach-O files, thin or universal (fat).
 */
public class FatMachoFile {
    static final int FAT_MAGIC = 0xcafebabe;
    static final int MH_MAGIC = 0xfeedface;
    static final int MH_MAGIC_64 = 0xfeedfacf;
    private static final int MH_CIGAM = 0xcefaedfe;
    private static final int MH_CIGAM_64 = 0xcffaedfe;

    static boolean isThinMagic(int magic) {
        return magic == MH_MAGIC || magic == MH_MAGIC_64 || magic == MH_CIGAM || magic == MH_CIGAM_64;
    }

    /**
     * True for a thin Mach-O file of either byte order and for a fat file.
     */
    public static boolean isAnyMacho(Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            return false;
        }
        byte[] header = new byte[8];
        int read;
        InputStream in = Files.newInputStream(path);
        try {
            read = in.readNBytes(header, 0, 8);
            if (read < 4) {
                return false;
            }
        } finally {
            in.close();
        }
        ByteBuffer buffer = ByteBuffer.wrap(header);
        int magic = buffer.getInt(0);
        if (magic == FAT_MAGIC) {
            return read == 8 && buffer.getInt(4) > 0 && buffer.getInt(4) < MAX_ARCHITECTURES;
        }
        return isThinMagic(magic);
    }

    /**
     * Java class files share the magic; their version field is far above any architecture count.
     */
    private static final int MAX_ARCHITECTURES = 30;

    public static class Architecture {
        private final int cpuType;
        private final int cpuSubtype;
        private final int align;
        private ByteBuffer data;

        Architecture(int cpuType, int cpuSubtype, int align, ByteBuffer data) {
            this.cpuType = cpuType;
            this.cpuSubtype = cpuSubtype;
            this.align = align;
            this.data = data;
        }

        public ByteBuffer getData() {
            ByteBuffer result = data.duplicate();
            result.position(0);
            return result;
        }

        public void setData(ByteBuffer data) {
            this.data = data;
        }
    }

    private final File file;
    private final boolean fat;
    private final List<Architecture> architectures = new ArrayList<Architecture>();

    public FatMachoFile(File file) throws IOException {
        this.file = file;
        ByteBuffer content = BinaryUtil.readToBuffer(file);
        fat = content.limit() >= 8 && content.getInt(0) == FAT_MAGIC && content.getInt(4) > 0 && content.getInt(4) < MAX_ARCHITECTURES;
        if (fat) {
            int count = content.getInt(4);
            for (int i = 0; i < count; i++) {
                int entry = 8 + 20 * i;
                int offset = content.getInt(entry + 8);
                int size = content.getInt(entry + 12);
                ByteBuffer slice = ByteBuffer.allocate(size);
                ByteBuffer source = content.duplicate();
                source.limit(offset + size).position(offset);
                slice.put(source).position(0);
                architectures.add(new Architecture(content.getInt(entry), content.getInt(entry + 4), content.getInt(entry + 16), slice));
            }
        }
    }

    public boolean isFat() {
        return fat;
    }

    public List<Architecture> getArchitectures() {
        return architectures;
    }

    /**
     * Writes the header and the slices, each slice at an offset aligned to its alignment.
     */
    public void write() throws IOException {
        int count = architectures.size();
        long[] offsets = new long[count];
        long offset = 8 + 20L * count;
        for (int i = 0; i < count; i++) {
            long alignment = 1L << architectures.get(i).align;
            offset = (offset + alignment - 1) / alignment * alignment;
            offsets[i] = offset;
            offset += architectures.get(i).data.limit();
        }
        ByteBuffer out = ByteBuffer.allocate((int)offset);
        out.putInt(FAT_MAGIC);
        out.putInt(count);
        for (int i = 0; i < count; i++) {
            Architecture architecture = architectures.get(i);
            out.putInt(architecture.cpuType);
            out.putInt(architecture.cpuSubtype);
            out.putInt((int)offsets[i]);
            out.putInt(architecture.data.limit());
            out.putInt(architecture.align);
        }
        for (int i = 0; i < count; i++) {
            out.position((int)offsets[i]);
            out.put(architectures.get(i).getData());
        }
        out.position(0);
        try (RandomAccessFile rf = new RandomAccessFile(file, "rw")) {
            BinaryUtil.writeFully(rf.getChannel(), out);
            rf.setLength(offset);
        }
    }
}
