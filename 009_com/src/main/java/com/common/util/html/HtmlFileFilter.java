package com.common.util.html;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show directories and HTML files.
 */
public class HtmlFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return file.isDirectory() || name.endsWith(".html") || name.endsWith(".htm");
    }

    @Override
    public String getDescription() {
        return "HTML files (*.html, *.htm)";
    }
}
