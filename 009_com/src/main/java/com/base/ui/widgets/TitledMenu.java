package com.base.ui.widgets;

import javax.swing.JMenu;

/**
 * Menu of a step that is added to the main menu bar while the step is shown.
 */
public class TitledMenu extends JMenu {

    public TitledMenu(String title) {
        super(title);
    }
}
