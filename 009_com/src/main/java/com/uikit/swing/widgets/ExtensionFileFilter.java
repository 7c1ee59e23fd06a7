package com.uikit.swing.widgets;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for files with one of the given extensions (without dot, any case);
 * directories always pass. An empty description lists the extensions.
 */
public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter {

    private final String[] extensions;
    private final String description;

    public ExtensionFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        if (description == null || description.length() == 0) {
            StringBuilder sb = new StringBuilder();
            for (String extension : extensions) {
                sb.append(sb.length() == 0 ? "" : ", ").append("*.").append(extension);
            }
            description = sb.toString();
        }
        this.description = description;
    }

    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (extension.equals("*") || name.endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
