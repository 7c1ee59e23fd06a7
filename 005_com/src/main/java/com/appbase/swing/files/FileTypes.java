package com.appbase.swing.files;

/**
 * File name extensions (without the dot) that file choosers filter on.
 */
public class FileTypes {
    public static final String[] ICON = {"ico"};
}
