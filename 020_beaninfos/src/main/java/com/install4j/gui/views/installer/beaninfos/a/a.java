package com.install4j.gui.views.installer.beaninfos.a;

/**
 * File suffixes shared by the bean infos.
 */
public class a {
    /**
     * The suffixes of image files.
     */
    public static final String[] a_3 = {"png", "gif"};
}
