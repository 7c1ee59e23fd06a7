package com.install4j.media.windowsinstaller.icon;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes a Windows icon file (.ico) whose images are the given PNG files, stored as they are
 * (PNG-compressed icon images).
 */
public class IcoWriter {

    private IcoWriter() {
    }

    public static void writeIco(File icoFile, List<File> pngFiles) throws IOException {
        List<byte[]> data = new ArrayList<byte[]>();
        List<BufferedImage> images = new ArrayList<BufferedImage>();
        for (File pngFile : pngFiles) {
            BufferedImage image = ImageIO.read(pngFile);
            if (image == null) {
                throw new IOException(pngFile.getPath() + " is not a PNG image");
            }
            images.add(image);
            data.add(Files.readAllBytes(pngFile.toPath()));
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(icoFile));
        try {
            writeShort(out, 0);
            writeShort(out, 1);
            writeShort(out, images.size());
            int offset = 6 + 16 * images.size();
            for (int i = 0; i < images.size(); i++) {
                BufferedImage image = images.get(i);
                // 0 stands for 256 pixels
                out.writeByte(image.getWidth() >= 256 ? 0 : image.getWidth());
                out.writeByte(image.getHeight() >= 256 ? 0 : image.getHeight());
                out.writeByte(0);
                out.writeByte(0);
                writeShort(out, 1);
                writeShort(out, 32);
                writeInt(out, data.get(i).length);
                writeInt(out, offset);
                offset += data.get(i).length;
            }
            for (byte[] bytes : data) {
                out.write(bytes);
            }
        } finally {
            out.close();
        }
    }

    private static void writeShort(DataOutputStream out, int value) throws IOException {
        out.writeByte(value & 0xff);
        out.writeByte((value >> 8) & 0xff);
    }

    private static void writeInt(DataOutputStream out, int value) throws IOException {
        writeShort(out, value & 0xffff);
        writeShort(out, (value >> 16) & 0xffff);
    }
}
