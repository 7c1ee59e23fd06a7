package com.welneria.framework.gui.tabs;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One tab of a {@link TabPane}.
 */
public interface Tab {

    JComponent getComponent();

    /**
     * Sub-tabs, or null for none.
     */
    Collection<? extends Tab> getChildren();

    String getTitle();

    Icon getIcon(boolean selected);

    /**
     * Called when the tab has become the selected one.
     */
    void tabSelected();

    boolean isClosable();

    /**
     * Called after the user has closed the tab.
     */
    void tabClosed();
}
