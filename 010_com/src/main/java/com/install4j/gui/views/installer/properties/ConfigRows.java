package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigType;
import com.install4j.config.styles.GroupConfig;
import com.install4j.config.styles.LinkConfig;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries on trees of config rows.
 */
public class ConfigRows {
    private ConfigRows() {
    }

    public static List<ConfigRow> getChildRows(ExpandableRow parent) {
        List<ConfigRow> result = new ArrayList<ConfigRow>();
        for (Object child : parent.getChildren()) {
            if (child instanceof ConfigRow) {
                result.add((ConfigRow)child);
            }
        }
        return result;
    }

    /**
     * Counts the rows below the given row whose items are of the given type. Groups are searched
     * but not counted; links are not counted.
     */
    public static int countRows(ExpandableRow row, ConfigType type) {
        int count = 0;
        for (ConfigRow child : getChildRows(row)) {
            if (child.getConfig() instanceof GroupConfig) {
                count += countRows(child, type);
            } else if (!(child.getConfig() instanceof LinkConfig) && child.getConfig().getType() == type) {
                count++;
                count += countRows(child, type);
            }
        }
        return count;
    }

    /**
     * True if the row is the given ancestor or lies below it.
     */
    public static boolean containsRow(ExpandableRow ancestor, ConfigRow row) {
        Expandable current = row;
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }
}
