// Stand-in for the JIDE commercial combobox ListExComboBox: a ListComboBox whose popup list takes a ListCellRenderer.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class ListExComboBox extends ListComboBox {

    private ListCellRenderer renderer;

    public ListExComboBox(ComboBoxModel model) {
        super(model);
    }

    public ListExComboBox(ComboBoxModel model, Class type) {
        super(model, type);
    }

    public ListCellRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(ListCellRenderer renderer) {
        this.renderer = renderer;
    }

    public PopupPanel createPopupComponent() {
        if (renderer == null) {
            return super.createPopupComponent();
        }
        final PopupPanel panel = new PopupPanel(new BorderLayout());
        final JList list = new JList(getModel());
        list.setCellRenderer(renderer);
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
