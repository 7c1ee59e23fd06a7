/*
 * Builds and queries the BeanRow tree shown for one application. buildTree adds the startup screen
 * row first, holding its actions, then a row per screen; screens get rows for their actions, and
 * groups are expanded recursively, through addNestedEntry once inside a screen. Links with no
 * target, or whose target passes the containsLinkTarget test against the row being filled, are
 * left out. Lookups climb to the top of the tree before searching, so rows must already be
 * attached when they are queried.
 */
package com.install4j.gui.views.installer.tree;

import com.common.lib.swing.grid.RowPaths;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ConfigType;
import com.install4j.actions.GroupConfig;
import com.install4j.actions.LinkConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.editors2.RowUtils;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;

import java.util.List;

public class TreeBuilder {

    private TreeBuilder() {
    }

    public static void buildTree(BeanRow root, ApplicationConfig applicationConfig) {
        List<AbstractBeanNode> screenConfigs = applicationConfig.getScreens();
        // The startup screen row is added before the screens, so it is the first child of root.
        addRootEntry(root, applicationConfig);
        for (AbstractBeanNode screenConfig : screenConfigs) {
            addEntry(root, screenConfig);
        }
    }

    public static void addEntry(BeanRow permanentRow, AbstractBeanNode entry) {
        // The cycle check searches the tree through permanentRow, so permanentRow must already be
        // attached.
        if (isCyclicLink(entry, permanentRow)) {
            return;
        }

        BeanRow entryRow = new BeanRow(entry);
        // The row is attached before recursing, so links among its children can see it in the tree
        // during their own checks.
        permanentRow.addChild(entryRow);
        if (entry instanceof ScreenConfig) {
            // Only entries reached through addEntry expand screens into their actions; groups at
            // this level may hold screens and recurse back into addEntry.
            addChildren(entryRow, (ScreenConfig) entry);
        } else if (entry instanceof GroupConfig) {
            List<AbstractBeanNode> childEntries = ((GroupConfig) entry).getChildren();
            for (AbstractBeanNode childConfig : childEntries) {                
                addEntry(entryRow, childConfig);
            }
        }
    }

    public static boolean isCyclicLink(AbstractBeanNode entry, BeanRow permanentRow) {
        if (entry instanceof LinkConfig) {
            LinkConfig linkConfig = (LinkConfig) entry;
            final AbstractBeanNode target = linkConfig.getTarget();
            if (target == null) {
                // A link without a target is treated like a cycle and left out of the tree.
                return true;
            }
            // row is null when the target has no row yet; containsLinkTarget then returns false,
            // so the link is kept.
            BeanRow row = findLinkTarget(target.getId(), permanentRow);
            if (containsLinkTarget(row, permanentRow)) {
                return true;
            }
        }
        return false;
    }

    private static void addRootEntry(BeanRow root, ApplicationConfig applicationConfig) {
        ScreenConfig startupScreenConfig = applicationConfig.getStartupScreen();
        BeanRow startupScreenRow = new BeanRow(startupScreenConfig, true, true);
        root.addChild(startupScreenRow);
        addChildren(startupScreenRow, startupScreenConfig);
    }

    public static void addChildren(BeanRow permanentRow, ScreenConfig config) {
        ScreenConfig screenConfig = config;
        final List<AbstractBeanNode> actions = screenConfig.getActions();
        for (AbstractBeanNode action : actions) {
            addNestedEntry(permanentRow, action);
        }
    }

    /**
     * Unlike addEntry, only groups are expanded here; a ScreenConfig reached here gets a row but
     * no action rows beneath it.
     */
    public static void addNestedEntry(BeanRow permanentRow, AbstractBeanNode entry) {
        if (isCyclicLink(entry, permanentRow)) {
            return;
        }

        BeanRow entryRow = new BeanRow(entry);
        permanentRow.addChild(entryRow);
        if (entry instanceof GroupConfig) {
            List<AbstractBeanNode> childEntries = ((GroupConfig) entry).getChildren();
            for (AbstractBeanNode childConfig : childEntries) {                
                addNestedEntry(entryRow, childConfig);
            }
        }
    }

    /**
     * Groups, and rows of a different category, are not counted themselves; their child items are
     * summed. A matching link counts its target's items, and any other matching row counts 1
     * unless it is fixed. Example: for SCREEN, a group holding two screens and one action gives 2.
     */
    public static int countItems(BeanRow row, ConfigType category) {
        if (row == null) {
            return 0;
        }
        AbstractBeanNode config = row.getBeanConfig();
        if (config instanceof GroupConfig || row.getBeanConfig().getCategory() != category) {
            List<BeanRow> children = RowUtils.getChildItems(row);
            int result = 0;
            for (BeanRow childRow : children) {
                result += countItems(childRow, category);
            }
            return result;
        } else {
            if (config instanceof LinkConfig) {
                // A link whose target is not found counts 0, because the null row returns 0 at the
                // top.
                return countItems(findLinkTarget(((LinkConfig) config).getTargetId(), row), category);
            } else {
                return row.isFixed() ? 0 : 1;
            }
        }
    }

    public static int countScreens(BeanRow row) {
        return countItems(row, ConfigType.SCREEN);
    }

    public static int countActions(BeanRow row) {
        return countItems(row, ConfigType.ACTION);
    }

    public static BeanRow findRow(String id, TreeTableModel treeTableModel) {
        return findRowById(id, (ExpandableRow) treeTableModel.getRoot());
    }

    public static BeanRow findLinkTarget(String targetId, ExpandableRow anyRow) {
        if (anyRow.getParent() == null) {
            // A row without a parent has no tree to search
            return null;
        }
        // The parent of the first row on anyRow's path is the search root, so the search covers
        // the whole tree above that row and not just anyRow's subtree.
        return findRowById(targetId, (ExpandableRow) RowPaths.getPath(anyRow).getRows()[0].getParent());
    }

    /**
     * Depth-first and pre-order, with the first match returned, so for duplicate IDs the earliest
     * row wins; rows that are not BeanRows are never matched, but their children are still
     * searched.
     */
    private static BeanRow findRowById(String id, ExpandableRow row) {
        if (row instanceof BeanRow && ((BeanRow) row).getBeanConfig().getId().equals(id)) {
            return (BeanRow) row;
        }
        for (int i = 0, len = row.getChildrenCount(); i < len; i++) {
            ExpandableRow childRow = (ExpandableRow) row.getChildAt(i);
            BeanRow result = findRowById(id, childRow);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static boolean containsLinkTarget(BeanRow row, ExpandableRow root) {
        if (row == null) {
            return false;
        }
        // A link is followed to its target, and through further links, before any test is made.
        if (row.getBeanConfig() instanceof LinkConfig) {
            return containsLinkTarget(findLinkTarget(((LinkConfig) row.getBeanConfig()).getTargetId(), root), root);
        } else {
            // Otherwise the row passes if RowUtils.isDescendant holds against root, or if any
            // child item passes in turn.
            if (RowUtils.isDescendant(root, row)) {
                return true;
            }
            for (BeanRow childRow : RowUtils.getChildItems(row)) {
                if (containsLinkTarget(childRow, root)) {
                    return true;
                }
            }
            return false;
        }
    }
}
