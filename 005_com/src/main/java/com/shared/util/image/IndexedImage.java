package com.shared.util.image;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An image reduced to a palette of 256 colors, with a transparency mask of one bit per pixel (set
 * for pixels whose alpha is below half, rows padded to 4 bytes). Images of one icon share their
 * palette: the colors of the previous image come first, then the most frequent colors of this one
 * while there is room; other colors take the nearest palette entry.
 */
public class IndexedImage {
    private static final int PALETTE_SIZE = 256;

    private final BufferedImage image;
    private final byte[][] mask;
    private final int[] palette;
    private final int paletteCount;

    public IndexedImage(BufferedImage source, IndexedImage previous) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] colors = new int[PALETTE_SIZE];
        int count = 0;
        Map<Integer, Integer> indexes = new HashMap<Integer, Integer>();
        if (previous != null) {
            for (int i = 0; i < previous.paletteCount; i++) {
                colors[count] = previous.palette[i];
                indexes.put(Integer.valueOf(previous.palette[i]), Integer.valueOf(count++));
            }
        }
        // the opaque colors of this image by frequency
        final Map<Integer, Integer> frequencies = new HashMap<Integer, Integer>();
        mask = new byte[height][((width + 7 >> 3) + 3) & ~3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = source.getRGB(x, y);
                if ((argb >>> 24) < 0x80) {
                    mask[y][x >> 3] |= (byte)(0x80 >> (x & 7));
                } else {
                    Integer rgb = Integer.valueOf(argb & 0xffffff);
                    Integer old = frequencies.get(rgb);
                    frequencies.put(rgb, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
                }
            }
        }
        List<Integer> byFrequency = new ArrayList<Integer>(frequencies.keySet());
        byFrequency.sort((a, b) -> frequencies.get(b).intValue() - frequencies.get(a).intValue());
        for (Integer rgb : byFrequency) {
            if (count == PALETTE_SIZE) {
                break;
            }
            if (!indexes.containsKey(rgb)) {
                colors[count] = rgb.intValue();
                indexes.put(rgb, Integer.valueOf(count++));
            }
        }
        palette = colors;
        paletteCount = count;

        byte[] r = new byte[PALETTE_SIZE], g = new byte[PALETTE_SIZE], b = new byte[PALETTE_SIZE];
        for (int i = 0; i < PALETTE_SIZE; i++) {
            r[i] = (byte)(colors[i] >> 16);
            g[i] = (byte)(colors[i] >> 8);
            b[i] = (byte)colors[i];
        }
        image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, PALETTE_SIZE, r, g, b));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = source.getRGB(x, y);
                int index = 0;
                if ((argb >>> 24) >= 0x80) {
                    Integer known = indexes.get(Integer.valueOf(argb & 0xffffff));
                    index = known != null ? known.intValue() : nearest(argb);
                }
                image.getRaster().setSample(x, y, 0, index);
            }
        }
    }

    private int nearest(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < paletteCount; i++) {
            int dr = (palette[i] >> 16 & 0xff) - (rgb >> 16 & 0xff);
            int dg = (palette[i] >> 8 & 0xff) - (rgb >> 8 & 0xff);
            int db = (palette[i] & 0xff) - (rgb & 0xff);
            long distance = (long)dr * dr + (long)dg * dg + (long)db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * The image with an IndexColorModel of 256 entries and one byte per pixel.
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * The AND mask rows, top row first.
     */
    public byte[][] getMask() {
        return mask;
    }
}
