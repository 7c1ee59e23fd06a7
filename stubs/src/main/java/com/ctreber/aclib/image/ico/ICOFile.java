// Stand-in for aclib's ICO reader (com.ctreber.aclib.image.ico.ICOFile): the entries of a Windows .ico file.
package com.ctreber.aclib.image.ico;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ICOFile {
    private List entries = new ArrayList();

    public ICOFile(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            byte[] data = in.readAllBytes();
            int count = u16(data, 4);
            for (int i = 0; i < count; i++) {
                int p = 6 + 16 * i;
                int width = data[p] & 0xff;
                int height = data[p + 1] & 0xff;
                int bitCount = u16(data, p + 6);
                int size = (int)u32(data, p + 8);
                int offset = (int)u32(data, p + 12);
                byte[] image = new byte[size];
                System.arraycopy(data, offset, image, 0, size);
                entries.add(new ICOEntry(width == 0 ? 256 : width, height == 0 ? 256 : height, bitCount, image));
            }
        } finally {
            in.close();
        }
    }

    public List getEntries() {
        return entries;
    }

    static int u16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    static long u32(byte[] b, int p) {
        return u16(b, p) | (long)u16(b, p + 2) << 16;
    }

}
