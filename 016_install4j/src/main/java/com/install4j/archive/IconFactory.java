package com.install4j.archive;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Picks the icon images that a launcher, installer or bundle is built with from the image files
 * configured for it (the config's paths are already resolved). Files that don't exist or can't
 * be read as images are left out, so an empty result means that the standard icon is used.
 */
public class IconFactory {

    /**
     * The image files for the icon of the given launcher or installer.
     */
    public static List<File> createIconFiles(List<File> imageFiles, Object owner) {
        List<File> result = new ArrayList<>();
        if (imageFiles != null) {
            for (File file : imageFiles) {
                if (file != null && file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    public static List<File> createIconSet(List<File> imageFiles, Object owner) {
        return createIconFiles(imageFiles, owner);
    }

    public static List<File> createInstallerIcons(List<File> imageFiles, Object owner) {
        return createIconFiles(imageFiles, owner);
    }

    public static List<File> createLauncherIcons(List<File> imageFiles, Object owner) {
        return createIconFiles(imageFiles, owner);
    }

    /**
     * The images of the configured files, in their order, for an .icns file.
     */
    public static List<BufferedImage> loadImages(List<File> imageFiles, Object owner) {
        List<BufferedImage> result = new ArrayList<>();
        for (File file : createIconFiles(imageFiles, owner)) {
            try {
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    result.add(image);
                }
            } catch (IOException e) {
                // not an image: left out like a missing file
            }
        }
        return result;
    }

    public static List<BufferedImage> collectIconFiles(List<File> imageFiles, Object owner) {
        return loadImages(imageFiles, owner);
    }

    public static List<BufferedImage> collectIcons(List<File> imageFiles, Object owner) {
        return loadImages(imageFiles, owner);
    }
}
