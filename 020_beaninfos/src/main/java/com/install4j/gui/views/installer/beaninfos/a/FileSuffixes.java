package com.install4j.gui.views.installer.beaninfos.a;

/**
 * File suffixes shared by the bean infos.
 */
public class FileSuffixes {
    /**
     * The suffixes of image files.
     */
    public static final String[] IMAGE_SUFFIXES = {"png", "gif"};
}
