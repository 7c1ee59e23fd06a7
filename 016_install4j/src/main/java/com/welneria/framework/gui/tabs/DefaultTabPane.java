package com.welneria.framework.gui.tabs;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Tab headers as a row of toggle buttons (with a close button for closable tabs), the tab
 * components in a card panel.
 */
public class DefaultTabPane extends TabPane {

    private final int maxTabWidth;
    private final List<Tab> tabs = new ArrayList<Tab>();
    private final JPanel contentPanel = new JPanel(new CardLayout());
    private ButtonGroup buttonGroup = new ButtonGroup();
    private final List<JToggleButton> buttons = new ArrayList<JToggleButton>();
    private int selectedIndex = -1;

    /**
     * @param maxTabWidth the largest width of a tab header in pixels
     */
    public DefaultTabPane(int maxTabWidth) {
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.maxTabWidth = maxTabWidth;
    }

    public JComponent getContentComponent() {
        return contentPanel;
    }

    public void addTab(Tab tab) {
        insertTab(tab, tabs.size());
    }

    public void insertTab(Tab tab, int index) {
        Tab selected = getSelectedTab();
        tabs.add(index, tab);
        rebuild();
        if (selected != null) {
            showTab(tabs.indexOf(selected), false);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        selectedIndex = -1;
        rebuild();
    }

    private void removeTab(Tab tab) {
        Tab selected = getSelectedTab();
        int index = tabs.indexOf(tab);
        tabs.remove(tab);
        rebuild();
        if (selected != null && selected != tab) {
            showTab(tabs.indexOf(selected), false);
        } else if (!tabs.isEmpty()) {
            showTab(Math.min(index, tabs.size() - 1), true);
        } else {
            selectedIndex = -1;
        }
        tab.tabClosed();
    }

    private void rebuild() {
        removeAll();
        contentPanel.removeAll();
        buttons.clear();
        buttonGroup = new ButtonGroup();
        for (int i = 0; i < tabs.size(); i++) {
            final Tab tab = tabs.get(i);
            final JToggleButton button = new JToggleButton(tab.getTitle(), tab.getIcon(false));
            button.setSelectedIcon(tab.getIcon(true));
            button.setToolTipText(tab.getTitle());
            Dimension size = button.getPreferredSize();
            if (size.width > maxTabWidth) {
                button.setPreferredSize(new Dimension(maxTabWidth, size.height));
            }
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showTab(tabs.indexOf(tab), true);
                }
            });
            buttonGroup.add(button);
            buttons.add(button);
            add(button);
            if (tab.isClosable()) {
                JButton closeButton = new JButton("x");
                closeButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
                closeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        removeTab(tab);
                    }
                });
                add(closeButton);
            }
            contentPanel.add(tab.getComponent(), String.valueOf(i));
        }
        if (selectedIndex >= tabs.size()) {
            selectedIndex = -1;
        }
        revalidate();
        repaint();
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private void showTab(int index, boolean notify) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        buttons.get(index).setSelected(true);
        ((CardLayout) contentPanel.getLayout()).show(contentPanel, String.valueOf(index));
        if (notify) {
            tabs.get(index).tabSelected();
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getSelectedTab() {
        return selectedIndex < 0 ? null : tabs.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        showTab(index, true);
    }

    public boolean hasTab(String title) {
        return indexOf(title) >= 0;
    }

    public void selectTab(String title) {
        showTab(indexOf(title), true);
    }

    private int indexOf(String title) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedComponent(JComponent component) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getComponent() == component) {
                showTab(i, true);
                return;
            }
        }
    }
}
