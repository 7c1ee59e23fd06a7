package com.install4j.gui.views;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Settings shown as tabs of form panels outside a wizard step. A form panel in one of its tabs
 * reports errors to it and asks it to show the tab.
 */
public class TabbedSettingsPanel extends JPanel {
    private final JTabbedPane tabbedPane = new JTabbedPane();

    public TabbedSettingsPanel() {
        super(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
    }

    public void addPanel(BaseFormPanel panel) {
        tabbedPane.addTab(panel.getTitle(), panel);
    }

    public void selectPanel(BaseFormPanel panel) {
        tabbedPane.setSelectedComponent(panel);
    }

    /**
     * Shows the tab that holds the component, then the error, then focuses the component.
     */
    public void focusComponent(String errorMessage, JComponent componentToFocus) {
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            Component tab = tabbedPane.getComponentAt(i);
            if (tab == componentToFocus || SwingUtilities.isDescendingFrom(componentToFocus, tab)) {
                tabbedPane.setSelectedIndex(i);
                break;
            }
        }
        JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
        componentToFocus.requestFocus();
    }
}
