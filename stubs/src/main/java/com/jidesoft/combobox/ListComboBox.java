// Stand-in for the JIDE commercial combobox ListComboBox: picks one value of a ComboBoxModel from a popup list.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ListComboBox extends AbstractComboBox {

    private final ComboBoxModel model;

    public ListComboBox(ComboBoxModel model) {
        this(model, Object.class);
    }

    public ListComboBox(ComboBoxModel model, Class type) {
        super(type);
        this.model = model;
    }

    public ComboBoxModel getModel() {
        return model;
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel(new BorderLayout());
        final JList list = new JList(model);
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(l, convertToString(value), index, isSelected, cellHasFocus);
            }
        });
        list.setSelectedValue(getSelectedItem(), true);
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (list.getSelectedIndex() >= 0) {
                    panel.setSelectedObject(list.getSelectedValue());
                }
            }
        });
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        return panel;
    }
}
