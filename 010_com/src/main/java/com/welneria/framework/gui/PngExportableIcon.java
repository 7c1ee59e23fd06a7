package com.welneria.framework.gui;

import com.welneria.framework.export.HtmlExportable;
import com.welneria.framework.util.ImageFiles;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Icon;

/**
 * Exports an icon to HTML as a PNG file. writeTo takes the file name from cacheImage and writes a
 * reference sized to the icon. cacheImage renders only when baseDir has no file of that name yet,
 * so icons with equal image names share one file.
 */
public abstract class PngExportableIcon implements HtmlExportable, Icon {
    @Override
    public void writeTo(PrintWriter out, File baseDir) {
        String filename = cacheImage(baseDir);
        ImageFiles.write(out, filename, getIconWidth(), getIconHeight(), true);
    }

    public String cacheImage(File baseDir) {
        String filename = getImageName() + ".png";
        if (!ImageFiles.exists(filename, baseDir)) {
            BufferedImage image = renderImage();
            ImageFiles.save(image, filename, baseDir);
        }
        return filename;
    }

    private BufferedImage renderImage() {
        BufferedImage image = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_RGB);
        // paintIcon receives a null component, and TYPE_INT_RGB drops any transparency.
        paintIcon(null, image.getGraphics(), 0, 0);
        return image;
    }

    protected abstract String getImageName();

}
