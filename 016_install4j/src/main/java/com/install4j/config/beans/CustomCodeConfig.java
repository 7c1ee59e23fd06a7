package com.install4j.config.beans;

import com.welrovan.config.model.ClasspathItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom code of the installer: class files, directories and archives that are packed into
 * the user jar of the media files, in class path order.
 */
public class CustomCodeConfig {
    private final List<ClasspathItem> entries = new ArrayList<ClasspathItem>();

    public List<ClasspathItem> getEntries() {
        return entries;
    }
}
