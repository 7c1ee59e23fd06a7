// Stand-in for IBM's BMP codec (com.ibm.imageconversion.BMPEncoder); hands on to ImageIO.
package com.ibm.imageconversion;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class BMPEncoder {
    private Image inputImage;
    private String filename;

    public void setInputImage(Image inputImage) {
        this.inputImage = inputImage;
    }

    /**
     * The file the BMP is written to.
     */
    public void setInputFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Writes the image as a 24-bit BMP file.
     */
    public void triggerAction() {
        Image image = new ImageIcon(inputImage).getImage();
        BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        try {
            if (!ImageIO.write(rgb, "bmp", new File(filename))) {
                throw new IOException("no BMP writer");
            }
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
