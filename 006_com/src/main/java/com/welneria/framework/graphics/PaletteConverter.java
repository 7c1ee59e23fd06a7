package com.welneria.framework.graphics;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reduces an image to an 8-bit indexed image of at most 256 colors, plus a one-bit-per-pixel
 * transparency mask. Index 0 (black, and transparent when the image has alpha) and index 1 (white)
 * are reserved. The source image's pixels are rewritten in place.
 */
public class PaletteConverter
{
	public static final int MAX_PALETTE_SIZE = 256;
    public static final int BITS_PER_PIXEL = 8;

	// Alpha constants
	private static final int TRANSPARENCY_THRESHOLD = 80;

	// A placeholder to indicate an unexamined pixel value in the rgbToIndex table.
	private static final Integer UNMAPPED = new Integer(-1);

	// A placeholder to indicate a fully transparent pixel
	private static final Integer TRANSPARENT = new Integer(0);

	// Background to use for alpha blending
	private static final int DEFAULT_BLEND_COLOR = 0x00b0b0b0;
	
	private BufferedImage image;
	/**
	 * When this is given and the image is at least 48 pixels wide, its palette arrays are reused
	 * by reference, so the later mean adjustment writes into them too.
	 */
	private PaletteConverter previousConverter;

    private boolean hasAlpha;

    private int paletteSize;
    private byte[] paletteRed;
    private byte[] paletteGreen;
    private byte[] paletteBlue;
    /**
     * Keys are ARGB values after fillMap. Values are palette indices or the UNMAPPED instance,
     * which is compared by identity, so another Integer of -1 would not count as unmapped.
     */
    private Map rgbToIndex;
	
	private BufferedImage paletteImage;
    /**
     * One row per image row, with row length from andMaskLineLen. A set bit marks a transparent
     * pixel, and the first pixel of each group of eight goes in the high bit.
     */
    private byte[][] transMap;
    private int blendColor;

	public PaletteConverter(BufferedImage image, PaletteConverter previousConverter)
	{
		this(image, previousConverter, DEFAULT_BLEND_COLOR);
	}
	
    public PaletteConverter(BufferedImage image, PaletteConverter previousConverter, int blendColor)
	{
        rgbToIndex = new HashMap();
		this.image = image;
		this.previousConverter = previousConverter;
        this.blendColor = blendColor;
		convertImageToPalette();
	}
	
	public BufferedImage getPaletteImage()
	{
		return paletteImage;
	}
	
    public byte[][] getTransMap()
	{
		return transMap;
	}
	
	private void convertImageToPalette()
    {
		
        // The order matters. fillMap normalizes the pixels that later steps look up by exact
        // value, and adjustMappingsToMean needs every entry already mapped.
        prepare();
        fillMap();
        createPalette();
        mapRemainingColors();
        adjustMappingsToMean();
        paletteImage = createPaletteImage();
    }

    private void prepare()
    {
        // Check for alpha
        hasAlpha = image.getColorModel().hasAlpha();

        // Initialize palette table
        paletteRed = new byte[MAX_PALETTE_SIZE];
        paletteGreen = new byte[MAX_PALETTE_SIZE];
        paletteBlue = new byte[MAX_PALETTE_SIZE];
        // First index is reserved for the transparency color, gotta
        // point it somewhere, though there is probably a better place.
        paletteRed[0] = (byte)0;
        paletteGreen[0] = (byte)0;
        paletteBlue[0] = (byte)0;

        paletteRed[1] = (byte)255;
        paletteGreen[1] = (byte)255;
        paletteBlue[1] = (byte)255;

        // Entries 0 and 1 are fixed, so chosen colors start at index 2.
        paletteSize = 2;
    }
       

    private void fillMap()
    {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Get the colors from the image
        for (int y=imageHeight-1; y>=0; y--)
        {
            for (int x=0; x<imageWidth; x++)
            {
            	int rgb = image.getRGB(x, y);

                boolean isTransparent = false;
                if (hasAlpha)
                {
                    // Alpha below TRANSPARENCY_THRESHOLD (80) counts as transparent. Alpha from 80
                    // to 254 is blended over blendColor into an opaque color.
                    int alpha = (rgb >> 24) & 0xff;
                    isTransparent = (alpha < TRANSPARENCY_THRESHOLD);
                    if (!isTransparent && alpha < 0xff)
                    {
                    	// variable rgb can be changed in this case
                    	rgb = alphaBlend(rgb, blendColor, alpha);
                    }
                }

				// Substitute for fully transparent pixels
                if (isTransparent)
                {
                    rgb = 0; // interpreted specially later
                    rgbToIndex.put(new Integer(rgb), TRANSPARENT);
                }
                else
                {
                    rgb |= 0xff000000;
                    rgbToIndex.put(new Integer(rgb), UNMAPPED);
                }
                // Writing back lets createPaletteImage find each pixel under the same key.
                // Transparent pixels become 0, so their alpha stays below the threshold there.
                image.setRGB(x, y, rgb);
            } // end for x
        } // end for y

        // Opaque black and white always map to the two reserved palette entries
        rgbToIndex.put(new Integer(0xff000000), new Integer(0));
        rgbToIndex.put(new Integer(0xffffffff), new Integer(1));
    }

    /**
    * Fill the palette, each time adding the unmapped color that is
    * farthest from the colors already in the palette.
    */
    private void createPalette()
    {
		// Save time by getting the previous image's palette.
		if (image.getWidth() >= 48 && previousConverter != null)
		{
			paletteRed = previousConverter.paletteRed;
			paletteGreen = previousConverter.paletteGreen;
			paletteBlue = previousConverter.paletteBlue;
			paletteSize = previousConverter.paletteSize;
			return;
		}
	
        // Populate palette with choices
        while (paletteSize < MAX_PALETTE_SIZE)
        {
            // Choose the color whose nearest palette entry is farthest away; ties go to the larger total distance.
            int newRgb = 0;
            // Starting at -1 lets the first unmapped candidate always win. Each squared RGB
            // distance is at most 3*255*255 = 195075, so the total over 256 entries fits in an
            // int.
            int deltaSmallest = -1;
            int deltaSmallestTotal = -1;

            for (Iterator i=rgbToIndex.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)i.next();
                if (entry.getValue() == UNMAPPED)
                {
                    int candidateRgb = ((Integer)entry.getKey()).intValue();

                    int candidateRed = (candidateRgb >> 16) & 0xff;
                    int candidateGreen = (candidateRgb >> 8) & 0xff;
                    int candidateBlue = candidateRgb & 0xff;

                    int delta = 0;
                    int deltaSmallest2 = Integer.MAX_VALUE;
                    for (int entryIndex=0; entryIndex<paletteSize; entryIndex++)
                    {
                        int ddx;
                        int ddy;
                        int deltaSquared;

                        ddx = candidateRed - (paletteRed[entryIndex] & 0xff);
                        ddy = candidateGreen - (paletteGreen[entryIndex] & 0xff);
                        deltaSquared = (ddx*ddx) + (ddy*ddy);
                        ddx = candidateBlue - (paletteBlue[entryIndex] & 0xff);
                        deltaSquared += (ddx*ddx);

                        if (deltaSquared < deltaSmallest2)
                        {
                            deltaSmallest2 = deltaSquared;
                        }

                        delta += deltaSquared;
                    } // end for entryIndex

                    if (deltaSmallest2 > deltaSmallest)
                    {
                        newRgb = candidateRgb;
                        deltaSmallest = deltaSmallest2;
                        deltaSmallestTotal = delta;
                    }
                    else if (deltaSmallest2 == deltaSmallest)
                    {
                        if (delta > deltaSmallestTotal)
                        {
                            newRgb = candidateRgb;
                            deltaSmallest = deltaSmallest2;
                            deltaSmallestTotal = delta;
                        }
                    }
                } // end if
            } // end for i

            // Break when further colors would be redundant.
            if (deltaSmallest <= 0)
            {
                // deltaSmallest stays -1 when nothing is unmapped, and is 0 when every remaining
                // color already equals a palette entry.
                break;
            }

            paletteRed[paletteSize] = (byte)((newRgb >> 16) & 0xff);
            paletteGreen[paletteSize] = (byte)((newRgb >> 8) & 0xff);
            paletteBlue[paletteSize] = (byte)(newRgb & 0xff);

            // Storing the index takes the color out of UNMAPPED, so it cannot be chosen again.
            rgbToIndex.put(new Integer(newRgb), new Integer(paletteSize));
            paletteSize++;
        } // end while
    }


    private void mapRemainingColors()
    {
        // Loop through all the entries.  If the value is UNMAPPED, then we need to
        // create a mapping.  Find closest match in the palette and use that.
        for (Iterator i=rgbToIndex.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)i.next();
            if (entry.getValue() == UNMAPPED)
            {
                int rgb = ((Integer)entry.getKey()).intValue();

                int red = (rgb >> 16) & 0xff;
                int green = (rgb >> 8) & 0xff;
                int blue = rgb & 0xff;

                // Ties keep the lowest index, and the reserved black and white can be chosen.
                int paletteIndex = 0;
                int deltaSmallest = Integer.MAX_VALUE;
                for (int entryIndex=0; entryIndex<paletteSize; entryIndex++)
                {
                    int ddx;
                    int ddy;
                    int deltaSquared;

                    ddx = red - (paletteRed[entryIndex] & 0xff);
                    ddy = green - (paletteGreen[entryIndex] & 0xff);
                    deltaSquared = (ddx*ddx) + (ddy*ddy);
                    ddx = blue - (paletteBlue[entryIndex] & 0xff);
                    deltaSquared += (ddx*ddx);

                    if (deltaSquared < deltaSmallest)
                    {
                        deltaSmallest = deltaSquared;
                        paletteIndex = entryIndex;
                    }
                } // end for entryIndex.

                entry.setValue(new Integer(paletteIndex));
            } // end if
        } // end for i
    }

    /**
     * Adjust the palette values to reflect the mean RGB value for the colors
     * that they represent.  Updates the paletteRed, paletteGreen, paletteBlue
     * arrays as appropriate.
     */
    private void adjustMappingsToMean()
    {
        // Starts at 2 so the reserved black and white stay exact.
        for (int i=2; i<paletteSize; i++)
        {
            int totalRed = 0;
            int totalGreen = 0;
            int totalBlue = 0;
            int count = 0;
            for (Iterator t=rgbToIndex.entrySet().iterator(); t.hasNext(); )
            {
                Map.Entry te = (Map.Entry)t.next();
                // Each distinct color counts once, however many pixels use it. The transparent key
                // holds 0, so it never adds to entries from 2 up.
                if (((Integer)te.getValue()).intValue() == i)
                {
                    int rgb = ((Integer)te.getKey()).intValue();
                    totalRed += (rgb >> 16) & 0xff;
                    totalGreen += (rgb >> 8) & 0xff;
                    totalBlue += rgb & 0xff;
                    count++;
                }
            } // end for t
            if (count > 0)
            {
                // This is a rounded mean, (2*sum + count) / (2*count). For example, a sum of 5
                // over 2 colors gives 12/4 = 3, where plain division gives 2.
                totalRed = ((totalRed * 2) + count) / (count*2);
                totalGreen = ((totalGreen * 2) + count) / (count*2);
                totalBlue = ((totalBlue * 2) + count) / (count*2);
        
                paletteRed[i] = (byte)totalRed;
                paletteGreen[i] = (byte)totalGreen;
                paletteBlue[i] = (byte)totalBlue;
            }
        } // end for i	
    }


	/**
    * Create BufferedImage with IndexColorModel from the mapped colors,
    * and fill the transparency map.
    */
    private BufferedImage createPaletteImage()
    {
		int width = image.getWidth();
        int height = image.getHeight();

        transMap = new byte[height][andMaskLineLen(image)];

        // The last argument is the transparent index. It is 0 with alpha; otherwise -1
        // (0xffffffff) lies outside the palette, so no index is transparent.
        IndexColorModel icm = new IndexColorModel(BITS_PER_PIXEL, paletteSize, 
                                      paletteRed, 
                                      paletteGreen, 
                                      paletteBlue,
                                      hasAlpha ? 0 : 0xffffffff);
        BufferedImage bufimg = new BufferedImage(width,
                                              height, 
                                              BufferedImage.TYPE_BYTE_INDEXED, 
                                              icm);
		WritableRaster raster = bufimg.getRaster();
		byte[] value = new byte[1];

        // Assemble the palette image
        for (int y=height-1; y>=0; y--)
        {
            int bitCounter = 0;
            int accum = 0;
            int accumIndex = 0;
            for (int x=0; x<width; x++)
            {
            	int rgb = image.getRGB(x, y);
                boolean isTransparent = false;
                if (hasAlpha)
                {
                    isTransparent = ((rgb >> 24) & 0xff) < TRANSPARENCY_THRESHOLD;
                }
                // Transparent pixels keep the rgb 0 set by fillMap, so they look up index 0.
                if (isTransparent)
                {
                    accum += 1;
                }
                else
                {
                    rgb |= 0xff000000;
                }
                bitCounter++;
                // The byte is stored after the eighth pixel. Doubling after each pixel shifts
                // earlier bits up, so the group's first pixel lands in bit 7.
                if (bitCounter == 8)
                {
                    transMap[y][accumIndex++] = (byte)accum;
                    bitCounter = 0;
                    accum = 0;
                }
                accum += accum;

                // Colors missing from the map fall back to index 0.
                Integer mappedColor = ((Integer)rgbToIndex.get(new Integer(rgb)));
                if (mappedColor != null)
                {
                	value[0] = (byte) mappedColor.intValue();
                }
                else
                {
                	value[0] = 0;
                }
                raster.setDataElements(x, y, value);
            }
            // Store a final partial group, moving its first pixel up to bit 7.
            if (bitCounter != 0)
            {
                transMap[y][accumIndex] = (byte)(accum << (7 - bitCounter));
            }
        }
		return bufimg;
    }

	// postcondition: return is multiple of 4.
	private int andMaskLineLen(BufferedImage image)
	{
		// Bytes for one bit per pixel, rounded up to a multiple of 4. For example, width 33 needs
		// 5 bytes, padded to 8.
		return ((((image.getWidth() + 7) >> 3) + 3) & (~3));
	}

    /**
    * Merges two colors given the foreground alpha value.  Does ensure that if
    * alpha == 0xff (full foreground), that no loss of precision occurs.
    */
    private static int alphaBlend(int fg, int bg, int alpha)
    {
        if (alpha == 0xff)
        {
            return fg;
        }
        else if (alpha == 0)
        {
            return bg;
        }
        int color = 0xff000000;
        // Each channel is fg*alpha/256 + bg*(255-alpha)/256, truncated; alpha 128, fg 255 and bg 0
        // give 127. The sum never exceeds 254, so channels do not spill into each other.
        color |= ((((alpha * ((fg >> 16) & 0xff)) >> 8) + ((((bg >> 16) & 0xff) * (0xff-alpha)) >> 8)) << 16);
        color |= ((((alpha * ((fg >> 8) & 0xff)) >> 8) + ((((bg >> 8) & 0xff) * (0xff-alpha)) >> 8)) << 8);
        color |= ((((alpha * ((fg)  & 0xff)) >> 8) + ((((bg)  & 0xff) * (0xff-alpha)) >> 8)) << 0);
        return color;
    }

}
