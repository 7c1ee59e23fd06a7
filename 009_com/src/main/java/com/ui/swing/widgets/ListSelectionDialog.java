package com.ui.swing.widgets;


import com.base.ui.widgets.SelectionDialog;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;

/**
 * SelectionDialog without filter field, for owners of either window type; subclasses add their
 * components in initComponents.
 */
public abstract class ListSelectionDialog<T> extends SelectionDialog<T> {

    protected ListSelectionDialog(DialogWindow owner, String description, String title, String listLabel, int width, int height) {
        super(owner, description, title, listLabel, width, height);
    }

    protected ListSelectionDialog(FrameWindow owner, String description, String title, String listLabel, int width, int height) {
        super(owner, description, title, listLabel, width, height);
    }

    protected boolean isFilterEnabled() {
        return false;
    }

    protected void setupComponents() {
        super.setupComponents();
        initComponents();
    }

    /** Creates the subclass's components; the list exists already. */
    protected void initComponents() {
    }
}
