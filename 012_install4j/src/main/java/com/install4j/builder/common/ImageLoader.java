package com.install4j.builder.common;

import com.install4j.config.app.ApplicationConfig;
import com.melmedor.common.PathResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Reads the icon images of an application; relative paths are resolved against the project.
 */
public class ImageLoader {
    public static List<BufferedImage> loadImages(List<File> files, ApplicationConfig config) throws IOException {
        List<BufferedImage> images = new ArrayList<BufferedImage>();
        for (File file : files) {
            File resolved = PathResolver.resolve(file.getPath(), config);
            BufferedImage image = ImageIO.read(resolved);
            if (image == null) {
                throw new IOException("The icon image " + resolved + " cannot be read");
            }
            images.add(image);
        }
        return images;
    }
}
