package com.ui.widgets.label;

import javax.swing.Icon;

/**
 * An object shown with a text and an icon.
 */
public interface Labeled {

    String getDisplayName();

    Icon getIcon();
}
