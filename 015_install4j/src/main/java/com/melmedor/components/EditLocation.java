package com.melmedor.components;

import com.install4j.gui.Install4JFrame;

import javax.swing.JComponent;

/**
 * Where an edit was made: the view that is shown again when the edit is undone or redone.
 */
public class EditLocation {
    private final JComponent view;

    private EditLocation(JComponent view) {
        this.view = view;
    }

    public static EditLocation forViewSelectorItem(JComponent view, Install4JFrame frame) {
        return new EditLocation(view);
    }

    public JComponent getView() {
        return view;
    }
}
