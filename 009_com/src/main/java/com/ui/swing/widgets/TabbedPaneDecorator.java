package com.ui.swing.widgets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

/**
 * Gives tabbed panes of editor pages a common look.
 */
public class TabbedPaneDecorator {

    private TabbedPaneDecorator() {
    }

    public static void decorate(JTabbedPane tabbedPane) {
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }
}
