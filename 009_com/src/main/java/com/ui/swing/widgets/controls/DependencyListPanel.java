package com.ui.swing.widgets.controls;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * List of check boxes, one per DependencyNode. Clicking or pressing space toggles an enabled
 * node; every toggle tells the change listeners.
 */
public class DependencyListPanel extends JPanel {

    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    public DependencyListPanel() {
        super(new BorderLayout());
        list.setCellRenderer(new NodeRenderer());
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
                    toggle(index);
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && list.getSelectedIndex() >= 0) {
                    toggle(list.getSelectedIndex());
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void setNodes(List<? extends DependencyNode> nodes) {
        listModel.clear();
        for (DependencyNode node : nodes) {
            listModel.addElement(node);
        }
    }

    private void toggle(int index) {
        DependencyNode node = (DependencyNode) listModel.get(index);
        if (node.isEnabled() && isEnabled()) {
            node.setSelected(!node.isSelected());
        }
    }

    void nodeChanged(DependencyNode node) {
        int index = listModel.indexOf(node);
        if (index >= 0) {
            list.repaint(list.getCellBounds(index, index));
        }
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
            listener.stateChanged(event);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    private static class NodeRenderer extends JCheckBox implements ListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            DependencyNode node = (DependencyNode) value;
            setText(node.toString());
            setIcon(null);
            setSelected(node.isSelected());
            setEnabled(node.isEnabled() && list.isEnabled());
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return this;
        }
    }
}
