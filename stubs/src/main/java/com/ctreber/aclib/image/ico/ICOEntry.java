// Stand-in for aclib's ICO entry (com.ctreber.aclib.image.ico.ICOEntry): one image of a .ico file, decoded with ImageIO.
package com.ctreber.aclib.image.ico;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ICOEntry {
    private int width;
    private int height;
    private int bitCount;
    private byte[] data;

    ICOEntry(int width, int height, int bitCount, byte[] data) {
        this.width = width;
        this.height = height;
        this.bitCount = bitCount;
        this.data = data;
    }

    public int getWidth() {
        return width;
    }

    public int getBitCount() {
        return bitCount;
    }

    /**
     * Decodes the entry: PNG data as is, a DIB by giving ImageIO a BMP file header in front of it
     * with the height of the color bitmap alone (the DIB header counts the AND mask too). Returns
     * null if the data cannot be decoded.
     */
    public Image getImageRGB() {
        try {
            return decode();
        } catch (IOException e) {
            return null;
        }
    }

    private Image decode() throws IOException {
        if (data.length > 4 && data[0] == (byte)0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return ImageIO.read(new ByteArrayInputStream(data));
        }
        int headerSize = (int)ICOFile.u32(data, 0);
        int colors = (int)ICOFile.u32(data, 32);
        if (colors == 0 && bitCount <= 8) {
            colors = 1 << bitCount;
        }
        int pixelOffset = 14 + headerSize + 4 * colors;
        byte[] bmp = new byte[14 + data.length];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, pixelOffset);
        System.arraycopy(data, 0, bmp, 14, data.length);
        putInt(bmp, 14 + 8, height);
        return ImageIO.read(new ByteArrayInputStream(bmp));
    }

    private static void putInt(byte[] b, int p, int v) {
        for (int i = 0; i < 4; i++) {
            b[p + i] = (byte)(v >>> (8 * i));
        }
    }
}
