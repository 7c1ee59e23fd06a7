package com.base.gui.swing.util;

import com.framework.config.beans.ConfigBean;

import java.util.List;

/**
 * Keeps the names of the items of a list apart.
 */
public class NameUtil {

    private NameUtil() {
    }

    /**
     * Renames the item when another item of the list has its name: "JDK 1.6" becomes
     * "JDK 1.6 (2)", or "JDK 1.6 (3)" when that is taken as well.
     */
    public static void makeUnique(ConfigBean item, List<? extends ConfigBean> others) {
        String name = item.getName(false);
        if (!isTaken(name, item, others)) {
            return;
        }
        int index = 2;
        while (isTaken(name + " (" + index + ")", item, others)) {
            index++;
        }
        item.setName(name + " (" + index + ")");
    }

    private static boolean isTaken(String name, ConfigBean item, List<? extends ConfigBean> others) {
        for (ConfigBean other : others) {
            if (other != item && name.equals(other.getName(false))) {
                return true;
            }
        }
        return false;
    }
}
