package com.install4j.gui.views.installer.applications;

import com.install4j.config.model.ActionConfig;
import com.install4j.gui.views.installer.beanproperties.ScreenTreeItem;

/**
 * Counts the actions below a row of the installer tree, at any depth.
 */
public class ScreenActionCounter {
    private ScreenActionCounter() {
    }

    public static int countActions(ScreenTreeItem item) {
        int count = 0;
        for (int i = 0; i < item.getChildrenCount(); i++) {
            Object child = item.getChildAt(i);
            if (child instanceof ScreenTreeItem) {
                ScreenTreeItem childItem = (ScreenTreeItem) child;
                if (childItem.getConfig() instanceof ActionConfig) {
                    count++;
                }
                count += countActions(childItem);
            }
        }
        return count;
    }
}
