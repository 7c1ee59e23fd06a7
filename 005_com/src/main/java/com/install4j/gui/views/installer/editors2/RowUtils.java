/*
 * Static helpers for expandable rows and bean nodes: listing a row's children, testing whether an
 * action node belongs to uninstallation, and walking parent links to test ancestry. The private
 * constructor prevents instances.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.config.Project;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.jidesoft.grid.ExpandableRow;

import java.util.Collections;
import java.util.List;

public class RowUtils {
    private RowUtils() {
    }

    public static List<BeanRow> getChildItems(ExpandableRow row) {
        List children = row.getChildren();
        // A null child list becomes an empty list, so callers can loop without a null check.
        if (children == null) return Collections.emptyList();
        return children;
    }

    public static boolean isUninstallAction(AbstractBeanNode actionNode) {
        Project project = (Project) actionNode.getContext();
        // True only when the installer type equals 2 and the node is an ApplicationConfig whose id
        // maps to a type other than INSTALL.
        return project.getInstallerSettings().getInstallerType() == 2
                && ((actionNode instanceof ApplicationConfig &&
                     ApplicationType.fromTypeName(actionNode.getId()) != ApplicationType.INSTALL));
    }

    /**
     * Walks upward from start through its parents, so it returns true when descendant is start
     * itself or any ancestor of start; a null start returns false.
     */
    public static boolean isDescendant(ExpandableRow start, ExpandableRow descendant) {
        ExpandableRow row = start;
        while (row != null) {
            if (row == descendant) return true;
            Object parent = row.getParent();
            row = (ExpandableRow) parent;
        }
        return false;
    }
}
