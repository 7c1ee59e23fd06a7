package com.install4j.builder.macos.icns;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Writes macOS icon files (.icns) with PNG images. Each image is stored in the slot of its
 * height (16 to 1024 pixels); images of other heights are scaled to the next smaller slot.
 */
public class IcnsWriter {
    private static final int[] SIZES = {16, 32, 64, 128, 256, 512, 1024};
    private static final String[] TYPES = {"icp4", "icp5", "icp6", "ic07", "ic08", "ic09", "ic10"};

    public static void write(File file, List<? extends BufferedImage> images) throws IOException {
        Map<Integer, byte[]> slots = new TreeMap<Integer, byte[]>();
        for (BufferedImage image : images) {
            int slot = -1;
            for (int i = 0; i < SIZES.length; i++) {
                if (SIZES[i] <= image.getHeight()) {
                    slot = i;
                }
            }
            if (slot < 0 || slots.containsKey(slot)) {
                continue;
            }
            BufferedImage scaled = image;
            if (image.getHeight() != SIZES[slot] || image.getWidth() != SIZES[slot]) {
                scaled = new BufferedImage(SIZES[slot], SIZES[slot], BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.drawImage(image, 0, 0, SIZES[slot], SIZES[slot], null);
                g.dispose();
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(scaled, "png", png);
            slots.put(slot, png.toByteArray());
        }
        int length = 8;
        for (byte[] data : slots.values()) {
            length += 8 + data.length;
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeBytes("icns");
            out.writeInt(length);
            for (Map.Entry<Integer, byte[]> entry : slots.entrySet()) {
                out.writeBytes(TYPES[entry.getKey()]);
                out.writeInt(8 + entry.getValue().length);
                out.write(entry.getValue());
            }
        } finally {
            out.close();
        }
    }

    /**
     * The height of the biggest image in an .icns file written by write, 0 for none.
     */
    public static int getMaxSize(File file) throws IOException {
        int max = 0;
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            byte[] type = new byte[4];
            in.readFully(type);
            int remaining = in.readInt() - 8;
            while (remaining > 0) {
                in.readFully(type);
                int length = in.readInt();
                String name = new String(type, "US-ASCII");
                for (int i = 0; i < TYPES.length; i++) {
                    if (TYPES[i].equals(name)) {
                        max = Math.max(max, SIZES[i]);
                    }
                }
                in.skipBytes(length - 8);
                remaining -= length;
            }
        } finally {
            in.close();
        }
        return max;
    }
}
