package com.install4j.config.beans;

import com.welrovan.config.model.ClasspathItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The libraries (JAR files and class directories) that the installer's scripts and custom code
 * are compiled and run with, in class path order.
 */
public class Libraries {
    private final List<ClasspathItem> items = new ArrayList<ClasspathItem>();

    public List<ClasspathItem> getAll() {
        return items;
    }

    public void add(ClasspathItem item) {
        items.add(item);
    }
}
