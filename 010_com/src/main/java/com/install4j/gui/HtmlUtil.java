package com.install4j.gui;

import com.welneria.framework.util.ImageFiles;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;

/**
 * Writes the parts of the HTML project report: page header and footer, tables, variables and
 * icons, which are embedded in the page as PNG data.
 */
public class HtmlUtil {
    private HtmlUtil() {
    }

    /**
     * Opens the page and writes the title with its icon; the id suffix (HTML) follows the title
     * when not null.
     */
    public static void writeHeader(PrintWriter writer, String title, Icon icon, String idSuffix) {
        writer.print("<html><head><meta charset=\"UTF-8\"><title>");
        writer.print(ImageFiles.escape(title));
        writer.print("</title></head><body><h2>");
        if (icon != null) {
            ImageFiles.write(writer, getIconPath(icon), icon.getIconWidth(), icon.getIconHeight(), false);
            writer.print("&nbsp;");
        }
        writer.print(ImageFiles.escape(title));
        if (idSuffix != null) {
            writer.print(idSuffix);
        }
        writer.print("</h2>");
    }

    public static void writeFooter(PrintWriter writer) {
        writer.print("</body></html>");
        writer.flush();
    }

    /**
     * Rows of label and value cells; values are written as given (HTML).
     */
    public static void writeTable(PrintWriter writer, String[][] rows) {
        writer.print("<table border=\"0\" cellspacing=\"3\">");
        for (String[] row : rows) {
            writer.print("<tr><td valign=\"top\"><nobr>");
            writer.print(row[0]);
            writer.print(":</nobr></td><td valign=\"top\">");
            writer.print(row[1]);
            writer.print("</td></tr>");
        }
        writer.print("</table>");
    }

    public static void writeVariables(PrintWriter writer, Map<String, String> variables, String emptyText) {
        if (variables.isEmpty()) {
            writer.print("<i>" + ImageFiles.escape(emptyText) + "</i><br/>");
            return;
        }
        String[][] rows = new String[variables.size()][];
        int i = 0;
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            rows[i++] = new String[]{ImageFiles.escape(entry.getKey()), ImageFiles.escape(entry.getValue())};
        }
        writeTable(writer, rows);
    }

    public static String formatBoolean(boolean value) {
        return value ? "Yes" : "No";
    }

    public static String listItem(String text) {
        return "<li>" + text + "</li>";
    }

    /**
     * The icon painted into a PNG, as a data URL for an img tag.
     */
    public static String getIconPath(Icon icon) {
        int width = Math.max(1, icon.getIconWidth());
        int height = Math.max(1, icon.getIconHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(null, image.getGraphics(), 0, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
