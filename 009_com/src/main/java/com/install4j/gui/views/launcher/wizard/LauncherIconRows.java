package com.install4j.gui.views.launcher.wizard;

import com.install4j.gui.HtmlReportWriter;

import java.util.List;

/**
 * The report rows of a custom icon: whether it is used and, if so, its image files.
 */
public class LauncherIconRows {

    private LauncherIconRows() {
    }

    /**
     * Adds a row with the check mark of the flag and, when it is set, one row for each of the
     * 16x16 PNG, 32x32 PNG, ICO and ICNS files that is given.
     */
    public static void addIconRows(List<String[]> rows, boolean enabled, String label, String pngIcon16File, String pngIcon32File, String icoFile, String icnsFile) {
        rows.add(new String[] {label, HtmlReportWriter.checkMarkHtml(enabled)});
        if (enabled) {
            addFileRow(rows, "16x16 PNG image", pngIcon16File);
            addFileRow(rows, "32x32 PNG image", pngIcon32File);
            addFileRow(rows, "ICO file", icoFile);
            addFileRow(rows, "ICNS file", icnsFile);
        }
    }

    private static void addFileRow(List<String[]> rows, String label, String file) {
        if (file != null && file.trim().length() > 0) {
            rows.add(new String[] {label, file});
        }
    }
}
