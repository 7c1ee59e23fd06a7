/*
 * Assigns one of five fixed category names to a property descriptor. Each setter sets the category
 * and returns the same descriptor, so callers wrap descriptor creation inside it, as in
 * PropertyCategories.setUnixCategory(Install4JPropertyDescriptor.create(...)).
 */
package com.install4j.gui.views.installer.beaninfos.support;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

public class PropertyCategories {
    /**
     * The names are private, so other classes pick a category only through these setters;
     * DiskSpacePropertyHelper and the copy action share the Unix and Windows names this way.
     */
    private static final String CATEGORY_GENERAL = "General";
    private static final String CATEGORY_WINDOWS = "Windows";
    private static final String CATEGORY_MAC_OS_X = "Mac OS X";
    private static final String CATEGORY_UNIX = "Unix";
    private static final String CATEGORY_MESSAGES = "Messages";


    public static Install4JPropertyDescriptor setGeneralCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_GENERAL);
        return descriptor;
    }

    public static Install4JPropertyDescriptor setWindowsCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_WINDOWS);
        return descriptor;
    }

    public static Install4JPropertyDescriptor setMacOsCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_MAC_OS_X);
        return descriptor;
    }

    public static Install4JPropertyDescriptor setUnixCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_UNIX);
        return descriptor;
    }

    public static Install4JPropertyDescriptor setMessagesCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(CATEGORY_MESSAGES);
        return descriptor;
    }
}
