// Stand-in for IBM's BMP codec (com.ibm.imageconversion.BMPDecoder); hands on to ImageIO.
package com.ibm.imageconversion;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BMPDecoder {
    private String inputFilename;
    private Image result;

    public void setInputFilename(String inputFilename) {
        this.inputFilename = inputFilename;
    }

    /**
     * Reads the BMP file. The result is null if it cannot be read.
     */
    public void triggerAction() {
        try {
            result = ImageIO.read(new File(inputFilename));
        } catch (IOException e) {
            result = null;
        }
    }

    public Image getResult() {
        return result;
    }
}
