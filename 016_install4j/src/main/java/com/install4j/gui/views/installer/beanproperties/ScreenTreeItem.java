package com.install4j.gui.views.installer.beanproperties;

import com.install4j.config.model.Config;
import com.jidesoft.grid.ExpandableRow;

/**
 * A row of the installer tree: a config (application, screen, action, group or form component)
 * with the rows of its children.
 */
public class ScreenTreeItem extends ExpandableRow {
    private final Config config;

    public ScreenTreeItem(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The index of this row in its parent, -1 for a row without parent.
     */
    public int getIndexInParent() {
        return getParent() == null ? -1 : getParent().getChildIndex(this);
    }

    @Override
    public String toString() {
        Object bean = config.getBean();
        return bean != null ? bean.getClass().getSimpleName() : config.getBeanClassName();
    }
}
