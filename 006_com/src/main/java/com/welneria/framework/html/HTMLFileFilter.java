package com.welneria.framework.html;

import javax.swing.filechooser.FileFilter;
import java.io.File;

/**
 * File chooser filter for HTML files (*.html, *.htm) and directories.
 */
public class HTMLFileFilter extends FileFilter {

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        return name.endsWith(".html") || name.endsWith(".htm");
    }

    public String getDescription() {
        return "HTML files (*.html, *.htm)";
    }
}
