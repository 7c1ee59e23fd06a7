/*
 * Renders a screen row as the base bean label plus a bold count label after it. The constructor
 * must create the count label before initLayout, because the overridden addToLayout places that
 * label. On each render, the base class fills the main label first. The count text is then
 * rewritten, so a reused cell never keeps a stale count.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.beans.ComponentRef;
import com.install4j.Dialogs;
import com.install4j.gui.views.installer.beans.BeanCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

public class ScreenListCellRenderer extends BeanCellRenderer {

    public static final Icon SCREEN_16_ICON = Dialogs.loadIcon("screen_16.png");
    private static final Icon SCREEN_24_ICON = Dialogs.loadIcon("screen_24.png");

    /**
     * When true, the count shows as "(3)" instead of "(3 actions)".
     */
    private boolean compactMode;
    private JLabel actionCountLabel;

    public ScreenListCellRenderer(boolean large, boolean compactMode) {
        super(large);
        this.compactMode = compactMode;
        actionCountLabel = new JLabel();
        actionCountLabel.setFont(actionCountLabel.getFont().deriveFont(Font.BOLD));
        initLayout();
    }

    @Override
    protected Icon iconFor(boolean large) {
        return large ? SCREEN_24_ICON : SCREEN_16_ICON;
    }

    @Override
    protected void addToLayout(GridBagConstraints c) {
        // The base label gets no extra width and the count label takes all spare horizontal space,
        // so the count sits directly after the name. The column is then advanced past it.
        c.weightx = 0;
        super.addToLayout(c);
        c.weightx = 1.0;
        add(actionCountLabel, c);
        c.gridx++;
    }

    @Override
    protected void setLabelForeground(Color color) {
        super.setLabelForeground(color);
        actionCountLabel.setForeground(color);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        final StringBuilder labelString = new StringBuilder();
        // A negative index, a null value or a value that is not a ComponentRef leaves the count
        // text empty. Zero actions also give an empty string. One action gives " (1 action)", and
        // five give " (5 actions)", or " (5)" in compact mode.
        if (index > -1 && value != null) {
            if (value instanceof ComponentRef) {
                final ComponentRef screen = (ComponentRef)value;
                final int noActions = screen.getActions().size();
                if (noActions > 0) {
                    labelString.append(" (");
                    labelString.append(noActions);
                    if (!compactMode) {
                        if (noActions == 1) {
                            labelString.append(" action");
                        } else {
                            labelString.append(" actions");
                        }
                    }
                    labelString.append(")");
                }
            }
        }
        actionCountLabel.setText(labelString.toString());
        return this;
    }

}
