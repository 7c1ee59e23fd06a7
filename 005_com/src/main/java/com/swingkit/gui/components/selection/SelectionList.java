package com.swingkit.gui.components.selection;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A list of check boxes. A click or the space key toggles an item while the list is enabled; the
 * selection listeners hear of every toggle.
 */
public class SelectionList extends JList {

    private DefaultListModel model = new DefaultListModel();
    private List<ChangeListener> selectionListeners = new ArrayList<ChangeListener>();

    public SelectionList() {
        setModel(model);
        setCellRenderer(new CheckBoxRenderer());
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                    toggle(index);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    toggle(getSelectedIndex());
                }
            }
        });
    }

    public void setItems(List<? extends SelectionItem<?>> items) {
        model.clear();
        for (SelectionItem<?> item : items) {
            model.addElement(item);
        }
    }

    public void addSelectionListener(ChangeListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(ChangeListener listener) {
        selectionListeners.remove(listener);
    }

    private void toggle(int index) {
        if (!isEnabled() || index < 0 || index >= model.size()) {
            return;
        }
        SelectionItem<?> item = (SelectionItem<?>)model.get(index);
        item.setSelected(!item.isSelected());
    }

    void itemChanged(SelectionItem<?> item) {
        int index = model.indexOf(item);
        if (index >= 0) {
            repaint(getCellBounds(index, index));
        }
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(selectionListeners)) {
            listener.stateChanged(event);
        }
    }

    private static class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            SelectionItem<?> item = (SelectionItem<?>)value;
            setText(item.toString());
            setSelected(item.isSelected());
            setEnabled(list.isEnabled());
            setOpaque(true);
            setBackground(isSelected && list.isEnabled() ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected && list.isEnabled() ? list.getSelectionForeground() : list.getForeground());
            return this;
        }
    }
}
