package com.install4j.gui.views.launchers.icons;

import com.welneria.framework.util.ImageFiles;

import java.util.List;

/**
 * Adds the icon settings of an executable to the rows of a report table.
 */
public class IconRows {
    private IconRows() {
    }

    /**
     * A row for the option, one row listing the image files, and rows for the ICO file and the
     * macOS icon file when they are set.
     */
    public static void addIconRows(List<String[]> rows, boolean useCustomIcon, String label, List<String> iconFiles, String iconValue, String extraIconValue) {
        rows.add(new String[]{label, useCustomIcon ? "Yes" : "No"});
        if (!useCustomIcon) {
            return;
        }
        StringBuilder files = new StringBuilder();
        for (String file : iconFiles) {
            if (files.length() > 0) {
                files.append("<br>");
            }
            files.append(ImageFiles.escape(file));
        }
        rows.add(new String[]{"Icon image files", files.length() > 0 ? files.toString() : "-"});
        if (iconValue != null && iconValue.length() > 0) {
            rows.add(new String[]{"ICO file", ImageFiles.escape(iconValue)});
        }
        if (extraIconValue != null && extraIconValue.length() > 0) {
            rows.add(new String[]{"macOS icon file", ImageFiles.escape(extraIconValue)});
        }
    }
}
