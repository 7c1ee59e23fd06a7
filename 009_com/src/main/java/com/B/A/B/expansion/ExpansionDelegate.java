package com.B.A.B.expansion;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.Timer;

/**
 * Expansion for a list: when the pointer rests on a cell whose content is cut off (by the
 * expansion condition), the list shows the full value as its tool tip after the delay.
 */
public class ExpansionDelegate implements Expandable {
    private final JList list;
    private final Timer timer;
    private boolean enabled = true;
    private int condition = CONDITION_HORIZONTAL_BOUNDS_EXCEEDED;
    private int index = -1;

    public ExpansionDelegate(JList list) {
        this.list = list;
        timer = new Timer(500, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showExpansion();
            }
        });
        timer.setRepeats(false);
        MouseAdapter mouseHandler = new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                int newIndex = ExpansionDelegate.this.list.locationToIndex(e.getPoint());
                if (newIndex != index) {
                    hideExpansionPopup();
                    index = newIndex;
                    if (enabled && index >= 0) {
                        timer.restart();
                    }
                }
            }

            public void mouseExited(MouseEvent e) {
                hideExpansionPopup();
                index = -1;
            }
        };
        list.addMouseMotionListener(mouseHandler);
        list.addMouseListener(mouseHandler);
    }

    private void showExpansion() {
        if (!enabled || index < 0 || index >= list.getModel().getSize()) {
            return;
        }
        Object value = list.getModel().getElementAt(index);
        Component renderer = list.getCellRenderer().getListCellRendererComponent(list, value, index, list.isSelectedIndex(index), false);
        Rectangle cell = list.getCellBounds(index, index);
        Rectangle visible = list.getVisibleRect();
        boolean horizontal = cell.x + renderer.getPreferredSize().width > visible.x + visible.width;
        boolean vertical = cell.y + cell.height > visible.y + visible.height;
        boolean exceeded = ((condition & CONDITION_HORIZONTAL_BOUNDS_EXCEEDED) != 0 && horizontal)
                || ((condition & CONDITION_VERTICAL_BOUNDS_EXCEEDED) != 0 && vertical);
        if (exceeded && value != null) {
            list.setToolTipText(value.toString());
        }
    }

    public void setDelay(int delay) {
        timer.setInitialDelay(delay);
    }

    public void setExpansionEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            hideExpansionPopup();
        }
    }

    public boolean isExpansionEnabled() {
        return enabled;
    }

    public void setExpansionCondition(int condition) {
        this.condition = condition;
    }

    public int getExpansionCondition() {
        return condition;
    }

    public void hideExpansionPopup() {
        timer.stop();
        list.setToolTipText(null);
    }
}
