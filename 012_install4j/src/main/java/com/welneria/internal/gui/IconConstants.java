package com.welneria.internal.gui;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icons of tree nodes, taken from the look and feel.
 */
public class IconConstants {
    public static final Icon JDK_RELEASE = UIManager.getIcon("Tree.leafIcon");
    public static final Icon FOLDER_CLOSED = UIManager.getIcon("Tree.closedIcon");
    public static final Icon FOLDER_OPEN = UIManager.getIcon("Tree.openIcon");
}
