package build006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welneria.framework.graphics.PaletteConverter;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The transparency mask of a Windows icon image: one bit per pixel, first pixel of a byte in bit 7. */
class IconMaskTest {

    @Test
    void transparentPixelsOfAPartialLastByteAreMasked() {
        // 12 pixels wide: the second mask byte holds only 4 pixels, all transparent.
        BufferedImage image = new BufferedImage(12, 2, BufferedImage.TYPE_INT_ARGB);
        byte[][] mask = new PaletteConverter(image, null).getTransMap();
        assertEquals((byte) 0xff, mask[0][0]);
        assertEquals((byte) 0xf0, mask[0][1]);
        assertEquals((byte) 0xf0, mask[1][1]);
    }
}
