package com.install4j.gui.views.installer.beaninfos.common;

import java.util.Arrays;
import java.util.List;

/**
 * The property categories that the bean infos share, in the order the property grid shows them.
 */
public class BeanCategories {
    public static final List<String> CATEGORY_ORDER = Arrays.asList("General", "Windows", "Mac OS X", "Unix", "Messages");

    private BeanCategories() {
    }
}
