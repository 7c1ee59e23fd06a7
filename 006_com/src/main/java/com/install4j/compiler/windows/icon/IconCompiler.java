/*
 * Builds a Windows .ico file from a list of image files. compileIcon reads and checks each image.
 * It turns each image into one 8-bit palette entry and, when the source is not indexed, a second
 * 32-bit entry, and collects these as ImageContainer objects in input order. writeIcon then writes
 * the file header and directory, followed by each entry's bitmap header, pixels and mask in the
 * same order. The offsets that writeIconHeader computes hold only while writeIconBody writes
 * exactly the byte counts that header assumed.
 */
package com.install4j.compiler.windows.icon;

import com.welneria.framework.graphics.PaletteConverter;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

public class IconCompiler {

    /**
     * One icon entry: the image to write, the per-row transparency mask bytes written after its
     * pixels, and whether it is written as 8-bit palette data (true) or 32-bit ARGB (false).
     */
    private static class ImageContainer {
        private BufferedImage image;
        private byte[][] transMap;
        private boolean palette;

        public ImageContainer(BufferedImage image, byte[][] transMap, boolean palette) {
            this.image = image;
            this.transMap = transMap;
            this.palette = palette;
        }

        public BufferedImage getImage() {
            return image;
        }

        public byte[][] getTransMap() {
            return transMap;
        }

        public boolean isPalette() {
            return palette;
        }
    }

    /**
     * Entries are added per input file in order. A non-indexed 32x32 file followed by an indexed
     * 16x16 file yields three entries: 32x32 8-bit, 32x32 32-bit and 16x16 8-bit. An empty list
     * still writes a header with a count of zero.
     */
    public static void compileIcon(File iconFile, List imageFiles) throws IOException {
        List imageContainers = new ArrayList();
        PaletteConverter paletteConverter = null;
        for (Iterator iterator = imageFiles.iterator(); iterator.hasNext();) {
            File imageFile = (File) iterator.next();

            // A missing file, a read error or an unrecognised format fails the whole icon with an
            // IOException before anything is written.
            if (!imageFile.exists()) {
                throw new IOException("image file for application icon \"" + imageFile + "\" does not exist.");
            }
            BufferedImage bufferedImage;
            try {
                bufferedImage = ImageIO.read(imageFile);
            } catch (Throwable e) {
                throw new IOException("Image file " + imageFile + " is corrupted and cannot be read.");
            }
            // ImageIO.read returns null rather than throwing when no reader recognises the file.
            if (bufferedImage == null) {
                throw new IOException(imageFile + " does not seem to be a valid image file.");
            }
            // Each side is stored in a single directory byte, so both must be below 256. A width
            // that is a multiple of 8 makes each AND-mask row a whole number of bytes and each
            // 8-bit row already a multiple of 4. So 48x32 passes, while 20x20 and 256x256 fail.
            if ((bufferedImage.getWidth() & 0x07) != 0 ||
                    bufferedImage.getWidth() >= 256 || bufferedImage.getHeight() >= 256) {
                throw new IOException(imageFile + " has invalid dimensions. Width must be multiple of 8 and < 256. " +
                        "Height must be < 256.");
            }

            boolean palette = bufferedImage.getColorModel() instanceof IndexColorModel;
            // Indexed sources are first converted to an 8-bit-per-channel sRGB image with alpha,
            // so the palette converter gets component pixel data rather than indices.
            if (palette) {
                ColorModel argbModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                        new int[]{8, 8, 8, 8}, true, true, Transparency.BITMASK, DataBuffer.TYPE_BYTE);
                ColorConvertOp colorConvertOp = new ColorConvertOp(bufferedImage.getColorModel().getColorSpace(),
                        argbModel.getColorSpace(), null);
                BufferedImage colorConvertedImage = colorConvertOp.createCompatibleDestImage(bufferedImage, argbModel);
                colorConvertOp.filter(bufferedImage, colorConvertedImage);
                bufferedImage = colorConvertedImage;
            }

            // The converter built for the previous image is passed into the next one. Its palette
            // image and transparency map feed both entries for this file.
            paletteConverter = new PaletteConverter(bufferedImage, paletteConverter);

            imageContainers.add(new ImageContainer(paletteConverter.getPaletteImage(), paletteConverter.getTransMap(), true));
            // A non-indexed source also gets a 32-bit entry, taken from a fresh read of the file.
            // It reuses the 8-bit entry's transparency map as its AND mask.
            if (!palette) {
                imageContainers.add(new ImageContainer(ImageIO.read(imageFile), paletteConverter.getTransMap(), false));
            }
        }

        writeIcon(imageContainers, iconFile);
    }

    /**
     * Writes the header and directory first and all bitmap data after them, so the offsets in the
     * directory point forward into the body.
     */
    private static void writeIcon(List imageContainers, File iconFile) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(iconFile);
        IconOutputStream outputStream = new IconOutputStream(new BufferedOutputStream(fileOutputStream));

        writeIconHeader(imageContainers, outputStream);
        writeIconBody(imageContainers, outputStream);

        outputStream.close();
    }

    /**
     * Writes the 6-byte header (reserved 0, type 1, entry count) and one 16-byte directory entry
     * per container. The first entry's data starts after header and directory: with two entries,
     * at 6 + 2 * 16 = 38.
     */
    private static void writeIconHeader(List imageContainers, IconOutputStream outputStream) throws IOException {
        outputStream.writeWord(0x0000);
        outputStream.writeWord(0x0001);
        outputStream.writeWord(imageContainers.size());

        int offset = 6 + imageContainers.size() * 16;

        for (Iterator iterator = imageContainers.iterator(); iterator.hasNext();) {
            ImageContainer imageContainer = (ImageContainer) iterator.next();
            BufferedImage bufferedImage = imageContainer.getImage();

            outputStream.writeByte(bufferedImage.getWidth());
            outputStream.writeByte(bufferedImage.getHeight());
            // Colour count 0 and a reserved 0 byte come first, then one plane.
            outputStream.writeByte(0);
            outputStream.writeByte(0);
            outputStream.writeWord(1);
            int dataSize;
            // For a 32x32 image each AND row is 4 bytes and each 8-bit row is 32 bytes. The 8-bit
            // size is then 40 + 1024 + 32 * 36 = 2216, and the 32-bit size below is 40 + 4096 + 32
            // * 4 = 4264. Each size advances the next entry's offset.
            if (imageContainer.isPalette()) {
                outputStream.writeWord(8);
                dataSize = 40 + 256 * 4 + (bufferedImage.getHeight() * (andMaskLineLen(bufferedImage) + xorMaskLineLen(bufferedImage)));
            } else {
                outputStream.writeWord(32);
                dataSize = 40 + bufferedImage.getHeight() * bufferedImage.getWidth() * 4 + bufferedImage.getHeight() * andMaskLineLen(bufferedImage);
            }
            outputStream.writeDWord(dataSize);
            outputStream.writeDWord(offset);

            offset += dataSize;
        }
    }

    /**
     * Writes each entry's 40-byte bitmap header, then its pixel rows bottom-up (palette plus 8-bit
     * indices, or 32-bit ARGB), then its AND-mask rows, also bottom-up.
     */
    private static void writeIconBody(List imageContainers, IconOutputStream outputStream) throws IOException {
        // A reused one-byte buffer for reading a single palette index per pixel.
        byte[] transientArray = new byte[1];
        for (Iterator iterator = imageContainers.iterator(); iterator.hasNext();) {
            ImageContainer imageContainer = (ImageContainer) iterator.next();
            BufferedImage bufferedImage = imageContainer.getImage();
            byte[][] transMap = imageContainer.getTransMap();
            Raster raster = bufferedImage.getRaster();

            outputStream.writeDWord(40);
            outputStream.writeDWord(bufferedImage.getWidth());
            // The height is doubled because the data holds the colour rows followed by the same
            // number of mask rows.
            outputStream.writeDWord(2 * bufferedImage.getHeight());
            outputStream.writeWord(1);
            int imageDataSize;
            if (imageContainer.isPalette()) {
                outputStream.writeWord(8);
                imageDataSize = bufferedImage.getHeight() * (andMaskLineLen(bufferedImage) + xorMaskLineLen(bufferedImage));
            } else {
                outputStream.writeWord(32);
                imageDataSize = bufferedImage.getHeight() * bufferedImage.getWidth() * 4 + bufferedImage.getHeight() * andMaskLineLen(bufferedImage);
            }
            // No compression, then the pixel and mask byte count, then resolution and colour-use
            // fields left at zero.
            outputStream.writeDWord(0);
            outputStream.writeDWord(imageDataSize);
            outputStream.writeDWord(0);
            outputStream.writeDWord(0);
            outputStream.writeDWord(0);
            outputStream.writeDWord(0);

            if (imageContainer.isPalette()) {
                // The cast requires the palette image to have an IndexColorModel. All 256 slots
                // are written as blue, green, red and a zero byte, matching the 256 * 4 bytes
                // counted in the header.
                IndexColorModel icm = (IndexColorModel) bufferedImage.getColorModel();
                for (int i = 0; i < 256; i++) {
                    outputStream.writeByte(icm.getBlue(i));
                    outputStream.writeByte(icm.getGreen(i));
                    outputStream.writeByte(icm.getRed(i));
                    outputStream.writeByte(0);
                }

                // Rows run from the bottom row upward, the order in which bitmap data is stored.
                for (int y = bufferedImage.getHeight() - 1; y >= 0; y--) {
                    for (int x = 0; x < bufferedImage.getWidth(); x++) {
                        Object elements = raster.getDataElements(x, y, transientArray);
                        byte[] bytes = (byte[]) elements;
                        outputStream.writeByte(bytes[0]);
                    }
                    // Pads each row to xorMaskLineLen. Since the width is a multiple of 8, that
                    // length equals the width and no padding bytes are written.
                    for (int i = 0; i < xorMaskLineLen(bufferedImage) - bufferedImage.getWidth(); i++) {
                        outputStream.writeByte(0);
                    }
                }
            } else {
                for (int y = bufferedImage.getHeight() - 1; y >= 0; y--) {
                    for (int x = 0; x < bufferedImage.getWidth(); x++) {
                        // getRGB returns the pixel as ARGB, and writeDWord stores it low byte
                        // first, giving blue, green, red, alpha in the file. At 4 bytes per pixel
                        // no row padding is needed.
                        int argb = bufferedImage.getRGB(x, y);
                        outputStream.writeDWord(argb);
                    }
                }
            }

            // Mask rows are written as stored. Each row's length must equal andMaskLineLen, or the
            // sizes and offsets written in the directory no longer match the data.
            for (int y = bufferedImage.getHeight() - 1; y >= 0; y--) {
                for (int x = 0; x < transMap[y].length; x++) {
                    outputStream.writeByte(transMap[y][x]);
                }
            }
        }
    }

    /**
     * Bytes per AND-mask row: one bit per pixel rounded up to whole bytes, then up to a multiple
     * of 4. Width 24 gives 3 bytes, padded to 4.
     */
    private static int andMaskLineLen(BufferedImage bufferedImage) {
        return (((bufferedImage.getWidth() + 7) >> 3) + 3) & -4;
    }

    /**
     * Bytes per 8-bit row: one byte per pixel rounded up to a multiple of 4, so width 24 gives 24
     * and width 22 would give 24.
     */
    private static int xorMaskLineLen(BufferedImage bufferedImage) {
        int pixelsPerByte = 1;
        return ((bufferedImage.getWidth() + pixelsPerByte - 1) / pixelsPerByte + 3) & -4;
    }

    /**
     * The first argument is the icon file to write and the rest are image files in entry order.
     * With no arguments, args[0] throws.
     */
    public static void main(String[] args) throws IOException {
        File iconFile = new File(args[0]);
        List imageFiles = new ArrayList();
        for (int i = 1; i < args.length; i++) {
            imageFiles.add(new File(args[i]));
        }
        compileIcon(iconFile, imageFiles);
    }
}
