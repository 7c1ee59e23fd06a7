package com.welneria.framework.gui.tabs;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A row of tabs. The pane itself is the row of tab headers; the component of the selected tab is
 * shown in {@link #getContentComponent()}, which the owner adds where it likes.
 */
public abstract class TabPane extends JPanel {

    public abstract JComponent getContentComponent();

    public abstract void addTab(Tab tab);

    public abstract void insertTab(Tab tab, int index);

    public abstract void removeAllTabs();

    public abstract int getTabCount();

    /**
     * The selected tab, null if there is none.
     */
    public abstract Tab getSelectedTab();

    /**
     * The index of the selected tab, -1 if there is none.
     */
    public abstract int getSelectedIndex();

    public abstract void setSelectedIndex(int index);

    public void selectIndex(int index) {
        setSelectedIndex(index);
    }

    public abstract boolean hasTab(String title);

    /**
     * Selects the first tab with this title.
     */
    public abstract void selectTab(String title);

    /**
     * Selects the tab that shows this component.
     */
    public abstract void setSelectedComponent(JComponent component);
}
