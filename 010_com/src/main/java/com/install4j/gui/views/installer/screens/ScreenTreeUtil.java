/*
 * Builds and searches the ConfigRow tree behind the screens view. An application gets its startup
 * screen row first, then one row per screen, group or link. Screens carry their actions as child
 * rows and groups carry their members. A link whose target already lies within the row being
 * filled is skipped, so expanding the tree cannot recurse through itself. Lookups by ID climb from
 * any attached row to the root and search depth-first, and containsNode follows links to their
 * target rows when it checks whether one row lies within another.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.tree.RowPath;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.gui.views.installer.properties.ConfigRow;
import com.install4j.gui.views.installer.properties.ConfigRows;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.TreeTableModel;

import java.util.List;

public class ScreenTreeUtil {
    private ScreenTreeUtil() {
    }

    public static void addApplicationNodes(ConfigRow treeNode, ApplicationConfig applicationConfig) {
        final List<ConfigItem> configItems = applicationConfig.getScreenConfigs();
        // The startup screen row is added before the other screen-level rows, so it is always the
        // first child.
        addApplicationNode(treeNode, applicationConfig);
        for (ConfigItem configItem : configItems) {
            addConfigNode(treeNode, configItem);
        }
    }

    public static void addConfigNode(ConfigRow treeNode, ConfigItem configItem) {
        // The check runs against the parent row before anything is created, so a skipped link
        // leaves no row behind.
        if (isLinkPresent(configItem, treeNode)) {
            return;
        }
        ConfigRow newTreeNode = new ConfigRow(configItem);
        treeNode.addChild(newTreeNode);
        if (configItem instanceof ScreenConfig) {
            addScreenChildren(newTreeNode, (ScreenConfig)configItem);
        } else if (configItem instanceof GroupConfig) {
            final List<ConfigItem> configItems = ((GroupConfig)configItem).getBeanConfigs();
            for (ConfigItem childItem : configItems) {
                // Group members at this level are screen-level items, so they go through
                // addConfigNode rather than addConfigNodeTree.
                addConfigNode(newTreeNode, childItem);
            }
        }
    }


    /**
     * Also returns true for a link whose target cannot be resolved, so such a link counts as
     * circular; isLinkPresent answers false for the same case.
     */
    public static boolean isCircularLink(ConfigItem newConfig, ConfigRow row) {
        if (newConfig instanceof LinkConfig) {
            final ConfigItem linkedConfig = ((LinkConfig)newConfig).getLinkedConfig();
            if (linkedConfig == null) {
                return true;
            }
            final ConfigRow linkedRow = findNodeById(linkedConfig.getId(), row);
            if (containsNode(linkedRow, row)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLinkPresent(ConfigItem newConfig, ConfigRow row) {
        if (newConfig instanceof LinkConfig) {
            final ConfigItem linkedConfig = ((LinkConfig)newConfig).getLinkedConfig();
            if (linkedConfig == null) {
                // A broken link is not skipped, so it still gets its own row and is drawn as
                // broken.
                return false;
            }
            final ConfigRow linkedRow = findNodeById(linkedConfig.getId(), row);
            if (containsNode(linkedRow, row)) {
                return true;
            }
        }
        return false;
    }

    private static void addApplicationNode(ConfigRow treeNode, ApplicationConfig applicationConfig) {
        final ScreenConfig screenConfig = applicationConfig.getStartupScreen();
        ConfigRow applicationNode = new ConfigRow(screenConfig, true, true);
        treeNode.addChild(applicationNode);
        addScreenChildren(applicationNode, screenConfig);
    }

    public static void addScreenChildren(ConfigRow treeNode, ScreenConfig screenConfig) {
        final List<ConfigItem> configItems = screenConfig.getActionConfigs();
        for (ConfigItem configItem : configItems) {
            addConfigNodeTree(treeNode, configItem);
        }
    }

    /**
     * A null parent builds a detached row tree and skips the link check. With a non-null parent,
     * the method returns null when the link was skipped.
     */
    public static ConfigRow addConfigNodeTree(ConfigRow treeNode, ConfigItem newConfig) {
        if (treeNode != null && isLinkPresent(newConfig, treeNode)) {
            return null;
        }
        ConfigRow newTreeNode = new ConfigRow(newConfig);
        if (treeNode != null) {
            treeNode.addChild(newTreeNode);
        }
        if (newConfig instanceof GroupConfig) {
            final List<ConfigItem> beanConfigs = ((GroupConfig)newConfig).getBeanConfigs();
            for (ConfigItem configItem : beanConfigs) {
                addConfigNodeTree(newTreeNode, configItem);
            }
        }
        return newTreeNode;
    }

    public static int countScreens(ConfigRow row) {
        return ConfigRows.countRows(row, ConfigType.SCREEN);
    }

    public static int countActions(ConfigRow row) {
        return ConfigRows.countRows(row, ConfigType.ACTION);
    }

    public static ConfigRow findNodeById(String id, TreeTableModel model) {
        return findNodeInRow(id, (ExpandableRow)model.getRoot());
    }

    public static ConfigRow findNodeById(String id, ExpandableRow anyRow) {
        // A row with no parent is not attached to a tree, so there is nothing to search from.
        if (anyRow.getParent() == null) {
            return null;
        }
        // Takes the parent of the first row on the path returned by RowPath.of as the root to
        // search.
        final ExpandableRow root = (ExpandableRow)RowPath.of(anyRow).getRows()[0].getParent();
        return findNodeInRow(id, root);
    }

    private static ConfigRow findNodeInRow(String id, ExpandableRow row) {
        // Pre-order search: a row is tested before its children and the first match wins, so with
        // duplicate IDs the row earliest in the tree is returned. Rows that are not ConfigRows are
        // only descended into.
        if (row instanceof ConfigRow && ((ConfigRow)row).getConfig().getId().equals(id)) {
            return (ConfigRow)row;
        }
        int childrenCount = row.getChildrenCount();
        for (int i = 0; i < childrenCount; i++) {
            final ExpandableRow childAt = (ExpandableRow)row.getChildAt(i);
            final ConfigRow foundRow = findNodeInRow(id, childAt);
            if (foundRow != null) {
                return foundRow;
            }
        }
        return null;
    }

    public static boolean containsNode(ConfigRow toSearch, ExpandableRow searchIn) {
        // A missing row, such as an unresolved link target, is contained nowhere.
        if (toSearch == null) {
            return false;
        }
        if (toSearch.getConfig() instanceof LinkConfig) {
            // links are followed to their target row
            String id = ((LinkConfig)toSearch.getConfig()).getLinkedId();
            ConfigRow linkedRow = findNodeById(id, searchIn);
            if (containsNode(linkedRow, searchIn)) {
                return true;
            }
        } else {
            // A non-link row is tested itself and then through each of its child rows, so a match
            // anywhere below toSearch counts.
            if (ConfigRows.containsRow(searchIn, toSearch)) {
                return true;
            }
            for (ConfigRow child : ConfigRows.getChildRows(toSearch)) {
                if (containsNode(child, searchIn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
