package com.install4j.gui;

import com.common.util.html.HtmlEscape;
import com.install4j.config.Project;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * Writes the project report: asks for an HTML file, lets the project write its summary into it and
 * exports the icons that the sections show into an image folder beside the file. The static methods
 * are the HTML building blocks that the settings classes use for their sections.
 */
public class HtmlReportExporter {

    private static final String IMAGE_DIR_SUFFIX = "_images";

    private static File imageDir;
    private static String imageDirName;
    private static int iconCount;

    private MainWindow mainWindow;
    private File lastFile;

    public HtmlReportExporter(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void export(Project project) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Generate Project Report");
        if (lastFile != null) {
            chooser.setSelectedFile(lastFile);
        } else if (project.getFile() != null) {
            String name = project.getFile().getName();
            int dot = name.lastIndexOf('.');
            chooser.setSelectedFile(new File(project.getFile().getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".html"));
        }
        if (chooser.showSaveDialog(mainWindow) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (!file.getName().toLowerCase().endsWith(".html")) {
            file = new File(file.getPath() + ".html");
        }
        lastFile = file;
        try {
            exportTo(file, project);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(mainWindow, "The report could not be written:\n" + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void exportTo(File file, Project project) throws IOException {
        String baseName = file.getName();
        baseName = baseName.substring(0, baseName.lastIndexOf('.') > 0 ? baseName.lastIndexOf('.') : baseName.length());
        imageDirName = baseName + IMAGE_DIR_SUFFIX;
        imageDir = new File(file.getAbsoluteFile().getParentFile(), imageDirName);
        iconCount = 0;
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            writer.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
            writer.println("<title>" + HtmlEscape.escape(project.getFile() != null ? project.getFile().getName() : "Project report") + "</title>");
            writer.println("<style type=\"text/css\">body {font-family: sans-serif; font-size: 10pt} table.simple {border-collapse: collapse} "
                    + "th.simple, td.simple {text-align: left; vertical-align: top; padding: 2px 8px} td.key {font-weight: bold; padding-right: 12px}</style>");
            writer.println("</head><body>");
            project.writeSummary(writer, mainWindow, new ExportSettings(mainWindow));
            writer.println("</body></html>");
        } finally {
            writer.close();
            imageDir = null;
        }
        if (writer.checkError()) {
            throw new IOException("Error while writing " + file);
        }
    }

    public static void writeActionHeader(PrintWriter writer, Action action) {
        writer.print("<h2>");
        Object icon = action.getValue("largeIcon");
        if (icon == null) {
            icon = action.getValue(Action.SMALL_ICON);
        }
        if (icon instanceof Icon) {
            Icon i = (Icon)icon;
            HtmlEscape.writeImageTag(writer, exportIcon(i), i.getIconWidth(), i.getIconHeight(), true);
            writer.print("&nbsp;");
        }
        writer.print(HtmlEscape.escape(String.valueOf(action.getValue(Action.NAME))));
        writer.println("</h2>");
    }

    public static void writeTableStart(PrintWriter writer) {
        writer.println("<table class=\"simple\" width=\"100%\">");
    }

    public static void writeTableEnd(PrintWriter writer) {
        writer.println("</table>");
    }

    public static void writeSeparator(PrintWriter writer) {
        writer.println("<hr>");
    }

    public static void writeSectionHeader(PrintWriter writer, String title, Icon icon) {
        if (title != null || icon != null) {
            writeIconRow(writer, title == null ? "" : "<b>" + HtmlEscape.escape(title) + "</b>", icon);
            writeRowEnd(writer);
        }
        writer.print("<tr><td class=\"simple\">");
    }

    public static void writeSectionEnd(PrintWriter writer) {
        writer.println("</td></tr>");
    }

    public static void writeHeading(PrintWriter writer, String title, Icon icon, String suffix) {
        writer.print("<tr><th class=\"simple\"><h3>");
        if (icon != null) {
            HtmlEscape.writeImageTag(writer, exportIcon(icon), icon.getIconWidth(), icon.getIconHeight(), true);
            writer.print("&nbsp;");
        }
        writer.print(HtmlEscape.escape(title));
        if (suffix != null) {
            writer.print(suffix);
        }
        writer.println("</h3></th></tr>");
        writer.print("<tr><td class=\"simple\">");
    }

    public static void writeIconRow(PrintWriter writer, String html, Icon icon) {
        writer.print("<tr><th class=\"simple\">");
        if (icon != null) {
            HtmlEscape.writeImageTag(writer, exportIcon(icon), icon.getIconWidth(), icon.getIconHeight(), true);
            writer.print("&nbsp;");
        }
        writer.print(html);
    }

    public static void writeRowEnd(PrintWriter writer) {
        writer.println("</th></tr>");
    }

    public static String listItem(String html) {
        return "<p>" + html + "</p>";
    }

    public static String formatBoolean(boolean value) {
        return value ? "Yes" : "No";
    }

    public static String booleanText(boolean value) {
        return formatBoolean(value);
    }

    public static String yesNo(boolean value) {
        return formatBoolean(value);
    }

    public static String getStandardNameText(boolean escaped) {
        return escaped ? "&lt;standard name&gt;" : "<i>standard name</i>";
    }

    public static void writeKeyValueArray(PrintWriter writer, Object[][] keysAndValues) {
        writeKeyValueTable(writer, keysAndValues, true);
    }

    public static void writeKeyValues(PrintWriter writer, Collection keysAndValues) {
        writeKeyValueTable(writer, (Object[][])keysAndValues.toArray(new Object[keysAndValues.size()][]), true);
    }

    public static void writeKeyValueList(PrintWriter writer, Collection keysAndValues, boolean indent) {
        writeKeyValueTable(writer, (Object[][])keysAndValues.toArray(new Object[keysAndValues.size()][]), indent);
    }

    /**
     * Values are written as given (callers escape them); keys are escaped.
     */
    public static void writeKeyValueTable(PrintWriter writer, Object[][] keysAndValues, boolean indent) {
        writer.print(indent ? "<table class=\"simple\" style=\"margin-left: 16px\">" : "<table class=\"simple\">");
        for (int i = 0; i < keysAndValues.length; i++) {
            Object[] row = keysAndValues[i];
            writer.print("<tr><td class=\"key\">");
            writer.print(HtmlEscape.escape(String.valueOf(row[0])));
            writer.print("</td><td class=\"simple\">");
            writer.print(row.length > 1 && row[1] != null ? String.valueOf(row[1]) : "");
            writer.println("</td></tr>");
        }
        writer.println("</table>");
    }

    /**
     * A map is written as a key/value table, any other collection as one line per element.
     */
    public static void writeAttributes(PrintWriter writer, Object attributes, String emptyText) {
        if (attributes instanceof Map) {
            Map map = (Map)attributes;
            if (map.isEmpty()) {
                writer.print(listItem("<i>" + HtmlEscape.escape(emptyText) + "</i>"));
                return;
            }
            Object[][] rows = new Object[map.size()][];
            int i = 0;
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); i++) {
                Map.Entry entry = (Map.Entry)it.next();
                rows[i] = new Object[] {entry.getKey(), HtmlEscape.escape(String.valueOf(entry.getValue()))};
            }
            writeKeyValueTable(writer, rows, true);
        } else {
            Collection items = (Collection)attributes;
            if (items == null || items.isEmpty()) {
                writer.print(listItem("<i>" + HtmlEscape.escape(emptyText) + "</i>"));
                return;
            }
            writer.print("<ul>");
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                writer.print("<li>" + HtmlEscape.escape(String.valueOf(it.next())) + "</li>");
            }
            writer.println("</ul>");
        }
    }

    /**
     * Each item is drawn by the renderer; its icon and text go into the list.
     */
    public static void writeListItems(PrintWriter writer, Collection items, ListCellRenderer renderer) {
        JList list = new JList();
        writer.print("<ul>");
        int index = 0;
        for (Iterator it = items.iterator(); it.hasNext(); index++) {
            Component component = renderer.getListCellRendererComponent(list, it.next(), index, false, false);
            writer.print("<li>");
            writeComponent(writer, component);
            writer.print("</li>");
        }
        writer.println("</ul>");
    }

    public static void writeTree(PrintWriter writer, TreeModel model, TreeCellRenderer renderer, boolean showRoot) {
        JTree tree = new JTree(model);
        Object root = model.getRoot();
        if (root == null) {
            return;
        }
        writer.print("<ul>");
        if (showRoot) {
            writeTreeNode(writer, tree, model, renderer, root, 0);
        } else {
            for (int i = 0; i < model.getChildCount(root); i++) {
                writeTreeNode(writer, tree, model, renderer, model.getChild(root, i), 1);
            }
        }
        writer.println("</ul>");
    }

    private static void writeTreeNode(PrintWriter writer, JTree tree, TreeModel model, TreeCellRenderer renderer, Object node, int row) {
        boolean leaf = model.isLeaf(node);
        Component component = renderer.getTreeCellRendererComponent(tree, node, false, !leaf, leaf, row, false);
        writer.print("<li>");
        writeComponent(writer, component);
        int count = model.getChildCount(node);
        if (count > 0) {
            writer.print("<ul>");
            for (int i = 0; i < count; i++) {
                writeTreeNode(writer, tree, model, renderer, model.getChild(node, i), row + 1);
            }
            writer.print("</ul>");
        }
        writer.println("</li>");
    }

    private static void writeComponent(PrintWriter writer, Component component) {
        if (component instanceof JLabel) {
            JLabel label = (JLabel)component;
            Icon icon = label.getIcon();
            if (icon != null) {
                HtmlEscape.writeImageTag(writer, exportIcon(icon), icon.getIconWidth(), icon.getIconHeight(), true);
                writer.print("&nbsp;");
            }
            String text = label.getText();
            if (text == null) {
                text = "";
            }
            writer.print(text.startsWith("<html>") ? text.substring(6).replaceAll("(?i)</html>", "") : HtmlEscape.escape(text));
        } else {
            writer.print(HtmlEscape.escape(String.valueOf(component)));
        }
    }

    /**
     * Paints the icon into a PNG file in the report's image folder and returns its path relative to
     * the report. Outside an export the icon is not written and an empty path is returned.
     */
    public static String exportIcon(Icon icon) {
        if (imageDir == null || icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return "";
        }
        String name = "icon" + (++iconCount) + ".png";
        try {
            imageDir.mkdirs();
            BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
            ImageIO.write(image, "png", new File(imageDir, name));
        } catch (IOException e) {
            return "";
        }
        return imageDirName + "/" + name;
    }
}
