/*
 * Builds a Windows ICO file from image files. writeIcon reads each source, checks its size,
 * converts palette images to sRGB with alpha, and collects IconImage records. Each source gets an
 * 8-bit palette entry, and each non-palette source also gets a 32-bit entry that shares the same
 * mask. writeFile then makes two passes over the same list, first the directory headers and then
 * the image data, so the sizes writeHeaders computes must match the bytes writeImageData emits for
 * each image. All integers are written little-endian through LittleEndianOutputStream.
 */
package com.install4j.ico;

import com.shared.util.image.IndexedImage;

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
import java.util.List;

import javax.imageio.ImageIO;

public class IcoWriter {
    /**
     * Entries appear in imageFiles order, one or two per file; an empty list writes only the
     * six-byte header with a count of zero.
     */
    public static void writeIcon(File iconFile, List<File> imageFiles) throws IOException {
        List iconImages = new ArrayList();
        // Holds the last IndexedImage, which the next one receives as its second constructor
        // argument; it is null for the first source.
        IndexedImage indexedImage = null;
        for (File imageFile : imageFiles) {
            if (!imageFile.exists()) {
                throw new IOException("image file for application icon \"" + imageFile + "\" does not exist.");
            }
            BufferedImage bufferedImage;
            try {
                bufferedImage = ImageIO.read(imageFile);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                throw new IOException("Image file " + imageFile + " is corrupted and cannot be read. (" + ex + ")");
            }
            // ImageIO.read returns null when no installed reader accepts the file, so this catches
            // files that are not images at all.
            if (bufferedImage == null) {
                throw new IOException(imageFile + " does not seem to be a valid image file.");
            }
            // Example: a 48x48 image passes; width 50 fails since 50 & 7 = 2; 256 fails because
            // width and height must fit the single bytes written in each directory entry.
            if ((bufferedImage.getWidth() & 0x7) != 0x0 || bufferedImage.getWidth() >= 256 || bufferedImage.getHeight() >= 256) {
                throw new IOException(imageFile + " has invalid dimensions. Width must be multiple of 8 and < 256. Height must be < 256.");
            }
            // Taken before the conversion below replaces bufferedImage, because it later decides
            // whether a 32-bit entry is added.
            boolean indexed = bufferedImage.getColorModel() instanceof IndexColorModel;
            if (indexed) {
                // Palette sources are converted first to an 8-bit-per-channel sRGB image with
                // alpha.
                final ColorModel colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] { 8, 8, 8, 8 }, true, true, Transparency.BITMASK, DataBuffer.TYPE_BYTE);
                // Converts from the source's own color space into the RGBA model above, so the
                // code after this block sees a component image rather than a palette.
                final ColorConvertOp colorConvertOp = new ColorConvertOp(bufferedImage.getColorModel().getColorSpace(), colorModel.getColorSpace(), null);
                final BufferedImage convertedImage = colorConvertOp.createCompatibleDestImage(bufferedImage, colorModel);
                colorConvertOp.filter(bufferedImage, convertedImage);
                bufferedImage = convertedImage;
            }
            // Every source yields an 8-bit palette entry; non-indexed sources also get a 32-bit entry
            indexedImage = new IndexedImage(bufferedImage, indexedImage);
            iconImages.add(new IconImage(indexedImage.getImage(), indexedImage.getMask(), true));
            if (!indexed) {
                // Re-reads the file, so this entry holds the source pixels rather than the palette
                // version, while reusing the palette version's mask.
                iconImages.add(new IconImage(ImageIO.read(imageFile), indexedImage.getMask(), false));
            }
        }
        writeFile(iconImages, iconFile);
    }
    
    private static void writeFile(List<IconImage> iconImages, final File file) throws IOException {
        final FileOutputStream fileOutputStream = new FileOutputStream(file);
        // Closing the outer stream in the finally block also flushes the buffer and closes the
        // file, even when a write fails midway.
        final LittleEndianOutputStream littleEndianOutputStream = new LittleEndianOutputStream(new BufferedOutputStream(fileOutputStream));
        try {
            writeHeaders(iconImages, littleEndianOutputStream);
            writeImageData(iconImages, littleEndianOutputStream);
        }
        finally {
            littleEndianOutputStream.close();
        }
    }
    
    // Icon directory header followed by one directory entry per image
    private static void writeHeaders(List<IconImage> iconImages, final LittleEndianOutputStream littleEndianOutputStream) throws IOException {
        littleEndianOutputStream.writeShort(0);
        littleEndianOutputStream.writeShort(1);
        littleEndianOutputStream.writeShort(iconImages.size());
        // Image data starts after the 6-byte header (three shorts) and one 16-byte entry per image
        // (four bytes, two shorts, two ints); with two images the first offset is 6 + 32 = 38.
        int offset = 6 + iconImages.size() * 16;
        for (final IconImage iconImage : iconImages) {
            final BufferedImage image = iconImage.getImage();
            littleEndianOutputStream.writeByte(image.getWidth());
            littleEndianOutputStream.writeByte(image.getHeight());
            // Color count and reserved byte are zero, then planes is 1, followed by the bit count
            // chosen below.
            littleEndianOutputStream.writeByte(0);
            littleEndianOutputStream.writeByte(0);
            littleEndianOutputStream.writeShort(1);
            int size;
            if (iconImage.isIndexed()) {
                littleEndianOutputStream.writeShort(8);
                // 1064 is the 40-byte bitmap header plus 256 four-byte palette entries, then one
                // pixel row and one mask row per line; for 32x32 that is 1064 + (4 + 32) * 32 =
                // 2216.
                size = 1064 + (maskRowBytes(image) + paddedRowBytes(image)) * image.getHeight();
            }
            else {
                littleEndianOutputStream.writeShort(32);
                // No palette here: 40-byte header, four bytes per pixel, then the mask rows; for
                // 32x32 that is 40 + 4096 + 128 = 4264.
                size = 40 + image.getHeight() * image.getWidth() * 4 + maskRowBytes(image) * image.getHeight();
            }
            littleEndianOutputStream.writeInt(size);
            littleEndianOutputStream.writeInt(offset);
            // Each image's data follows the previous one with no gap, in the same order
            // writeImageData writes them.
            offset += size;
        }
    }
    
    // Bitmap header (height doubled to include the AND mask), palette, pixel rows bottom-up, then the mask
    private static void writeImageData(List<IconImage> iconImages, final LittleEndianOutputStream littleEndianOutputStream) throws IOException {
        // One-element array that getDataElements fills again for each palette pixel.
        final byte[] pixelBuffer = new byte[1];
        for (final IconImage iconImage : iconImages) {
            final BufferedImage image = iconImage.getImage();
            final byte[][] mask = iconImage.getMask();
            final Raster raster = image.getRaster();
            littleEndianOutputStream.writeInt(40L);
            littleEndianOutputStream.writeInt(image.getWidth());
            littleEndianOutputStream.writeInt(2 * image.getHeight());
            littleEndianOutputStream.writeShort(1);
            int imageSize;
            if (iconImage.isIndexed()) {
                littleEndianOutputStream.writeShort(8);
                imageSize = (maskRowBytes(image) + paddedRowBytes(image)) * image.getHeight();
            }
            else {
                littleEndianOutputStream.writeShort(32);
                imageSize = image.getHeight() * image.getWidth() * 4 + maskRowBytes(image) * image.getHeight();
            }
            // Compression is 0 and imageSize is the directory entry's size without header and
            // palette; the four zero ints complete the header, since 4+4+4+2+2+4+4+16 = 40 bytes.
            littleEndianOutputStream.writeInt(0L);
            littleEndianOutputStream.writeInt(imageSize);
            littleEndianOutputStream.writeInt(0L);
            littleEndianOutputStream.writeInt(0L);
            littleEndianOutputStream.writeInt(0L);
            littleEndianOutputStream.writeInt(0L);
            if (iconImage.isIndexed()) {
                final IndexColorModel indexColorModel = (IndexColorModel)image.getColorModel();
                // Exactly 256 entries are written in blue, green, red, zero order, matching the
                // 1024 palette bytes assumed in the entry size.
                for (int i = 0; i < 256; ++i) {
                    littleEndianOutputStream.writeByte(indexColorModel.getBlue(i));
                    littleEndianOutputStream.writeByte(indexColorModel.getGreen(i));
                    littleEndianOutputStream.writeByte(indexColorModel.getRed(i));
                    littleEndianOutputStream.writeByte(0);
                }
                for (int j = image.getHeight() - 1; j >= 0; --j) {
                    for (int k = 0; k < image.getWidth(); ++k) {
                        // The cast assumes a byte-typed raster; the single element returned per
                        // pixel is its palette index.
                        final byte[] pixelData = (byte[])raster.getDataElements(k, j, pixelBuffer);
                        littleEndianOutputStream.writeByte(pixelData[0]);
                    }
                    // Pads each row to paddedRowBytes; for widths that passed writeIcon's
                    // multiple-of-8 check this loop writes no bytes.
                    for (int l = 0; l < paddedRowBytes(image) - image.getWidth(); ++l) {
                        littleEndianOutputStream.writeByte(0);
                    }
                }
            }
            else {
                for (int y = image.getHeight() - 1; y >= 0; --y) {
                    for (int x = 0; x < image.getWidth(); ++x) {
                        // getRGB yields 0xAARRGGBB; written low byte first, it lands in the file
                        // as blue, green, red, alpha.
                        littleEndianOutputStream.writeInt(image.getRGB(x, y));
                    }
                }
            }
            // Mask rows also go bottom-up, each with the length of its row array; the sizes above
            // hold only if every row has maskRowBytes bytes.
            for (int y = image.getHeight() - 1; y >= 0; --y) {
                for (int i = 0; i < mask[y].length; ++i) {
                    littleEndianOutputStream.writeByte(mask[y][i]);
                }
            }
        }
    }
    
    private static int maskRowBytes(final BufferedImage bufferedImage) {
        // Bytes per 1-bit mask row, rounded up to a multiple of 4: width 48 gives (55 >> 3) = 6,
        // then (6 + 3) & ~3 = 8; width 32 gives 4.
        return (bufferedImage.getWidth() + 7 >> 3) + 3 & 0xFFFFFFFC;
    }
    
    private static int paddedRowBytes(final BufferedImage bufferedImage) {
        // One byte per pixel, rounded up to a multiple of 4: width 48 gives 51 & ~3 = 48.
        final int samplesPerByte = 1;
        return (bufferedImage.getWidth() + samplesPerByte - 1) / samplesPerByte + 3 & 0xFFFFFFFC;
    }
    
    public static void main(final String[] args) throws IOException {
        // The first argument is the output icon file and the rest are source images; with no
        // arguments, args[0] throws.
        final File file = new File(args[0]);
        final ArrayList<File> list = new ArrayList<File>();
        for (int i = 1; i < args.length; ++i) {
            list.add(new File(args[i]));
        }
        writeIcon(file, list);
    }
    
    /**
     * Pairs an image with its mask and whether it is the 8-bit palette form, which selects the
     * header values and the pixel encoding used for it.
     */
    private static class IconImage
    {
        private BufferedImage image;
        private byte[][] mask;
        private boolean indexed;
        
        public IconImage(final BufferedImage image, final byte[][] mask, final boolean indexed) {
            this.image = image;
            this.mask = mask;
            this.indexed = indexed;
        }
        
        public BufferedImage getImage() {
            return this.image;
        }
        
        public byte[][] getMask() {
            return this.mask;
        }
        
        public boolean isIndexed() {
            return this.indexed;
        }
    }

    /**
     * Same as writeIcon, under the name the installer builder calls.
     */
    public static void write(File file, List<File> imageFiles) throws IOException {
        writeIcon(file, imageFiles);
    }
}
