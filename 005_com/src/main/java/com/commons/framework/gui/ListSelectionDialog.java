package com.commons.framework.gui;

import com.common.gui.swing.BaseDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog that lets the user pick one (or, multi-select, several) items of a list. A subclass
 * fills the list model, may put a filter above the list and extra buttons below it. A double
 * click confirms the selection.
 */
public abstract class ListSelectionDialog<T> extends BaseDialog {
    private final String description;
    private final String title;
    private final String listLabel;
    private final int width;
    private final int height;
    private DefaultListModel listModel;
    private JList list;

    protected ListSelectionDialog(Window owner, String description, String title, String listLabel, int width, int height) {
        super(owner);
        this.description = description;
        this.title = title;
        this.listLabel = listLabel;
        this.width = width;
        this.height = height;
        init();
    }

    @Override
    protected void createComponents() {
        listModel = new DefaultListModel();
        list = new JList(listModel);
        list.setSelectionMode(isMultiSelect() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
    }

    @Override
    protected void addListeners() {
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    onOk();
                }
            }
        });
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        JPanel north = new JPanel(new BorderLayout(0, 5));
        if (description != null) {
            north.add(new JLabel(description), BorderLayout.NORTH);
        }
        JComponent filter = createFilterComponent();
        if (filter != null) {
            north.add(filter, BorderLayout.CENTER);
        }
        if (listLabel != null) {
            north.add(new JLabel(listLabel), BorderLayout.SOUTH);
        }
        panel.add(north, BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel extraButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        addExtraButtons(extraButtons);
        panel.add(extraButtons, BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        return panel;
    }

    protected JComponent createFilterComponent() {
        return null;
    }

    protected void addExtraButtons(JPanel panel) {
    }

    protected boolean isMultiSelect() {
        return false;
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }

    @Override
    protected int getPreferredWidth() {
        return width;
    }

    @Override
    protected int getPreferredHeight() {
        return height;
    }

    public JList getList() {
        return list;
    }

    public DefaultListModel getListModel() {
        return listModel;
    }

    /**
     * The chosen item, or null if the dialog was cancelled.
     */
    @SuppressWarnings("unchecked")
    public T getSelectedItem() {
        return isCancelled() ? null : (T)list.getSelectedValue();
    }

    public T getSelectedValue() {
        return getSelectedItem();
    }

    @SuppressWarnings("unchecked")
    public List<T> getSelectedItems() {
        List<T> items = new ArrayList<T>();
        if (!isCancelled()) {
            for (Object value : list.getSelectedValuesList()) {
                items.add((T)value);
            }
        }
        return items;
    }

    public boolean wasCancelled() {
        return isCancelled();
    }
}
