package com.install4j.gui.views.installer.elements;

import javax.swing.Icon;

/**
 * The icon of a kind of installer element, in the small or the large size.
 */
public interface IconProvider {
    Icon getIcon(boolean large);
}
