package com.welneria.framework.gui;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/**
 * How the components of a panel are laid out: side by side or one below the other.
 */
public enum Orientation {
    HORIZONTAL,
    VERTICAL;

    public LayoutManager createLayout() {
        return this == VERTICAL ? new MigLayout("insets 0, wrap", "[grow]") : new MigLayout("insets 0");
    }
}
