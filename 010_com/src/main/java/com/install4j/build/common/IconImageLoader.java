package com.install4j.build.common;

import com.install4j.config.styles.ApplicationConfig;
import com.melmedor.compiler.FileResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image files an icon is generated from, resolved against the project's directory.
 */
public class IconImageLoader {
    public static List<File> load(List<File> imageFiles, ApplicationConfig application) {
        List<File> result = new ArrayList<File>();
        if (imageFiles != null) {
            for (File imageFile : imageFiles) {
                result.add(FileResolver.resolve(imageFile.getPath(), application));
            }
        }
        return result;
    }
}
