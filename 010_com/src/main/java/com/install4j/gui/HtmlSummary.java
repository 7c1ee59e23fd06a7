package com.install4j.gui;

import com.install4j.gui.views.MainView;
import com.welneria.framework.util.ImageFiles;

import java.io.PrintWriter;
import java.util.List;

import javax.swing.Icon;

/**
 * Writes the summary pages of the project report: one page per view of the project editor with
 * a section per item.
 */
public class HtmlSummary {
    private HtmlSummary() {
    }

    public static void writeHeader(PrintWriter writer, MainView view) {
        writeHeader(writer, view.getTitle(), view.getIcon());
    }

    public static void writeHeader(PrintWriter writer, String title, Icon icon) {
        HtmlUtil.writeHeader(writer, title, icon, null);
    }

    public static void writeFooter(PrintWriter writer) {
        HtmlUtil.writeFooter(writer);
    }

    public static void beginSections(PrintWriter writer) {
        writer.print("<table border=\"0\" width=\"100%\">");
    }

    public static void endSections(PrintWriter writer) {
        writer.print("</table>");
    }

    public static void beginSection(PrintWriter writer, String title, Icon icon) {
        beginSectionWithSuffix(writer, title, icon, null);
    }

    /**
     * A section row with the icon and title; the suffix (HTML) follows the title when not null.
     * The section's content goes into the next row, which endSection closes.
     */
    public static void beginSectionWithSuffix(PrintWriter writer, String title, Icon icon, String suffix) {
        writer.print("<tr><td><br/><b>");
        if (icon != null) {
            ImageFiles.write(writer, HtmlUtil.getIconPath(icon), icon.getIconWidth(), icon.getIconHeight(), false);
            writer.print("&nbsp;");
        }
        if (title != null) {
            writer.print(ImageFiles.escape(title));
        }
        if (suffix != null) {
            writer.print(suffix);
        }
        writer.print("</b></td></tr><tr><td>");
    }

    public static void endSection(PrintWriter writer) {
        writer.print("</td></tr>");
    }

    public static void writeTable(PrintWriter writer, List<String[]> rows) {
        HtmlUtil.writeTable(writer, rows.toArray(new String[0][]));
    }

    public static String formatBoolean(boolean value) {
        return HtmlUtil.formatBoolean(value);
    }

    /**
     * The value if the option is on, else "-".
     */
    public static String formatOptional(boolean enabled, String value) {
        return enabled ? ImageFiles.toHtml(value) : "-";
    }
}
