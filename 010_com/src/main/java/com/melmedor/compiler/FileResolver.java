package com.melmedor.compiler;

import com.install4j.config.styles.ApplicationConfig;
import com.melmedor.model.Document;

import java.io.File;

/**
 * Resolves a file path of an application's settings: a relative path against the directory of
 * the project file.
 */
public class FileResolver {
    public static File resolve(String path, ApplicationConfig application) {
        File file = new File(path.trim());
        if (!file.isAbsolute() && application.getRoot() instanceof Document) {
            File baseDirectory = ((Document)application.getRoot()).getBaseDirectory();
            if (baseDirectory != null) {
                return new File(baseDirectory, file.getPath());
            }
        }
        return file;
    }
}
