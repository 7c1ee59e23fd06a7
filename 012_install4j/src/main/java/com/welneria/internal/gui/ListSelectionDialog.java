package com.welneria.internal.gui;

import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows a message and a list of elements to select from.
 */
public class ListSelectionDialog<T> extends OkCancelDialog {
    private final String dialogTitle;
    private final String message;
    private final int width;
    private final int height;
    private final DefaultListModel<T> listModel = new DefaultListModel<>();
    private final JList<T> list = new JList<>(listModel);

    public ListSelectionDialog(Window parentWindow, List<T> elements, String title, String message, int width, int height) {
        super(parentWindow);
        this.dialogTitle = title;
        this.message = message;
        this.width = Math.abs(width);
        this.height = Math.abs(height);
        for (T element : elements) {
            listModel.addElement(element);
        }
        initDialog();
    }

    protected String getDialogTitle() {
        return dialogTitle;
    }

    protected int getPreferredWidth() {
        return width;
    }

    protected int getPreferredHeight() {
        return height;
    }

    protected JComponent getContentComponent() {
        list.setSelectionMode(getSelectionMode());
        list.setEnabled(!isReadOnly());
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(new JLabel(message));
        panel.add(new JScrollPane(list), "grow");
        return panel;
    }

    /**
     * A read-only dialog only shows the elements.
     */
    public boolean isReadOnly() {
        return false;
    }

    public boolean isSelectionRequired() {
        return true;
    }

    public int getSelectionMode() {
        return ListSelectionModel.SINGLE_SELECTION;
    }

    protected boolean checkOk() {
        return !isSelectionRequired() || !list.isSelectionEmpty();
    }

    public DefaultListModel<T> getListModel() {
        return listModel;
    }

    public List<T> getSelectedElements() {
        return list.getSelectedValuesList();
    }
}
