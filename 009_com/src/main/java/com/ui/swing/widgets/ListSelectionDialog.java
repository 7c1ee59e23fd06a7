package com.ui.swing.widgets;


import java.awt.Window;
import com.base.ui.widgets.SelectionDialog;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;

import javax.swing.JComponent;
import javax.swing.JPanel;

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

    protected ListSelectionDialog(Window owner, String description, String title, String listLabel, int width, int height) {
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

    /** The help topic of the dialog; null for none. */
    protected String getDialogKey() {
        return null;
    }

    protected String getHelpId() {
        return getDialogKey();
    }

    /** Shown above the list; null for none. */
    protected JComponent getContentComponent() {
        return null;
    }

    protected JComponent createHeaderComponent() {
        return getContentComponent();
    }

    /** Adds buttons to the bottom row before OK and Cancel. */
    protected void addButtons(JPanel buttons) {
    }

    protected void addExtraButtons(JPanel bottomPanel) {
        addButtons(bottomPanel);
    }

    /** Whether the first item is selected when the dialog opens with nothing selected. */
    protected boolean isAutoSelect() {
        return false;
    }

    public void setVisible(boolean visible) {
        if (visible && isAutoSelect() && getList().getSelectedIndex() < 0 && getListModel().size() > 0) {
            getList().setSelectedIndex(0);
        }
        super.setVisible(visible);
    }

    public boolean isCanceled() {
        return isCancelled();
    }
}
