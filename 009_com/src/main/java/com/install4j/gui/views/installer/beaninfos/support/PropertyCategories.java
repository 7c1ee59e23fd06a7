/*
 * Assigns a property descriptor to one of five fixed category names and returns that same
 * descriptor, so a call can wrap descriptor creation inline.
 */
package com.install4j.gui.views.installer.beaninfos.support;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

public class PropertyCategories {

    private static final String generalCategoryName = "General";
    private static final String windowsCategoryName = "Windows";
    /**
     * This is the display name for the Mac category, and it differs from the short method name
     * that applies it.
     */
    private static final String macCategoryName = "Mac OS X";
    private static final String unixCategoryName = "Unix";
    private static final String messagesCategoryName = "Messages";

    /**
     * Each method overwrites any category set earlier, so when several are applied the last one
     * wins.
     */
    public static Install4JPropertyDescriptor applyGeneralCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(generalCategoryName);
        return descriptor;
    }

    public static Install4JPropertyDescriptor applyWindowsCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(windowsCategoryName);
        return descriptor;
    }

    public static Install4JPropertyDescriptor applyMacCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(macCategoryName);
        return descriptor;
    }

    public static Install4JPropertyDescriptor applyUnixCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(unixCategoryName);
        return descriptor;
    }

    public static Install4JPropertyDescriptor applyMessagesCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(messagesCategoryName);
        return descriptor;
    }
}
