package com.welneria.framework.gui;

import javax.swing.filechooser.FileFilter;
import java.io.File;

/**
 * Accepts directories and the files that end in one of the given extensions (without the dot,
 * case-insensitive).
 */
public class MultiFileFilter extends FileFilter {

    private String[] extensions;
    private String description;

    public MultiFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
