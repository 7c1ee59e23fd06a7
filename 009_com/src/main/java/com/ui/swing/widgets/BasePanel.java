package com.ui.swing.widgets;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Panel of an editor page, laid out with a grid bag.
 */
public class BasePanel extends JPanel {

    public BasePanel() {
        super(new GridBagLayout());
    }
}
