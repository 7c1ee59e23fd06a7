// Stand-in for the JIDE commercial combobox FontComboBox: picks a font family from a popup list; the value is a Font.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class FontComboBox extends AbstractComboBox {

    public FontComboBox() {
        super(Font.class);
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel(new BorderLayout());
        final JList list = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        Object selected = getSelectedItem();
        if (selected instanceof Font) {
            list.setSelectedValue(((Font) selected).getFamily(), true);
        }
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (list.getSelectedIndex() >= 0) {
                    Object old = getSelectedItem();
                    int style = old instanceof Font ? ((Font) old).getStyle() : Font.PLAIN;
                    int size = old instanceof Font ? ((Font) old).getSize() : 12;
                    panel.setSelectedObject(new Font((String) list.getSelectedValue(), style, size));
                }
            }
        });
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        return panel;
    }
}
