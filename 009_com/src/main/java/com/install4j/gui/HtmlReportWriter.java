/*
 * Builds an HTML report of a project, writes it to a file the user picks, and then opens that
 * file. exportReport drives the whole flow. chooseOutputFile picks the target and stores its
 * parent in the static reportDirectory. The head, the project's own summary and the footer are
 * then written through one PrintWriter. The public static helpers emit tables, lists, trees and
 * icons, and each image helper copies its resource into reportDirectory, so they depend on that
 * directory being set for the current export. Rows opened by writeGroupHeader stay open until
 * writeGroupEnd, inside a writeTableOpen/writeTableClose pair.
 */
package com.install4j.gui;

import com.toolkit.base.html.HtmlEscaper;
import com.common.util.html.HtmlFileFilter;
import com.common.util.os.FileLauncher;
import com.common.util.widgets.CompositeIcon;
import com.common.util.widgets.ResourceIcon;
import com.install4j.Dialogs;
import com.install4j.config.GlobalSettings;
import com.install4j.config.Project;
import com.install4j.beans.VariableItem;
import com.install4j.config.settings.UserSettings;
import com.install4j.gui.actions.ViewSwitchAction;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HtmlReportWriter {

    public static final String TABLE_SIMPLE_OPEN = "<table class=\"simple\">";
    public static final String TABLE_CLOSE = "</table>";
    public static final String OL_OPEN = "<ol>\n";
    public static final String OL_CLOSE = "</ol>\n";
    public static final String UL_OPEN = "<ul>\n";
    public static final String UL_CLOSE = "</ul>\n";
    public static final String LI_CLOSE = "</li>";

    /**
     * Shared by all instances and every static helper. It is read from the user's saved export
     * directory on first use, then follows the parent of each accepted output file, so copied
     * images go to the directory of the report being written.
     */
    private static File reportDirectory;

    private MainWindow owner;
    /**
     * Copied and written at the width and height of each non-resource part of a composite icon, so
     * the row keeps that part's spacing without drawing it.
     */
    private static final String PIXEL_IMAGE_NAME = "pixel_transparent_1.gif";

    /**
     * The cast is unchecked, so any icon that is not a ResourceIcon throws ClassCastException; the
     * returned name is what the caller puts in the image tag after the copy.
     */
    public static String exportIcon(Icon icon) {
        String resourceName = ((ResourceIcon)icon).getResourceName();
        HtmlEscaper.copyResource(resourceName, reportDirectory);
        return resourceName;
    }

    /**
     * Leaves the list item open and starts a paragraph; closing it with LI_CLOSE is up to the
     * caller.
     */
    public static String listItem(String text) {
        return "<li>" + text + "<p>";
    }

    /**
     * The section action's "largeIcon" value must be a ResourceIcon; its name is printed unescaped
     * after the 32x32 image.
     */
    public static void writeSectionHeader(PrintWriter writer, ViewSwitchAction sectionAction) {
        writer.print("<h3>");
        String resourceName = ((ResourceIcon)sectionAction.getValue("largeIcon")).getResourceName();
        HtmlEscaper.copyResource(resourceName, reportDirectory);
        HtmlEscaper.writeImage(writer, resourceName, 32, 32, true, "absmiddle");
        writer.print((String)sectionAction.getValue(Action.NAME));
        writer.print("</h3>\n");
    }

    public static void writeRule(PrintWriter writer) {
        writer.print("\n<hr size=\"1\"/><br />\n");
    }

    public static void writeTableOpen(PrintWriter writer) {
        writer.print("\n<table border=\"0\" cellspacing=\"15\">");
    }

    /**
     * Writes a full-width heading row, or a non-breaking space when title is null (the icon is
     * then ignored). It then opens a body row with a 40-pixel indent cell, whose content cell
     * stays open until writeGroupEnd closes it.
     */
    public static void writeGroupHeader(PrintWriter writer, String title, Icon icon) {
        writer.print("\n<tr><td colspan=\"2\">");
        if (title != null) {
            writer.print("<h4>");
            if (icon != null) {
                HtmlEscaper.writeImage(writer, exportIcon(icon), icon.getIconWidth(), icon.getIconHeight(), true, "absmiddle");
            }
            writer.print(HtmlEscaper.escape(title));
            writer.print("</h4>");
        } else {
            writer.print("&nbsp;");
        }
        writer.print("</td></tr>\n");
        writer.print("<tr><td width=\"40\">&nbsp;</td><td>\n");
    }

    public static void writeGroupEnd(PrintWriter writer) {
        writer.print("\n<br /></td></tr>\n");
    }

    public static void writeTableClose(PrintWriter writer) {
        writer.print("</table>\n");
    }

    /**
     * Each entry must hold at least a key at index 0 and a value at index 1; the list is copied
     * into an array and handed to writeKeyValueRows.
     */
    public static void writeKeyValueList(PrintWriter writer, List<String[]> items) {
        writeKeyValueRows(writer, items.toArray(new String[items.size()][2]));
    }

    /**
     * Keys and values are printed unescaped, so callers pass ready-made HTML; an empty array still
     * yields an empty table.
     */
    public static void writeKeyValueRows(PrintWriter writer, String[][] rows) {
        writer.print("<table border=\"0\">\n");
        for (String[] row : rows) {
            writer.print("<tr valign=\"top\"><td><b><nobr>");
            writer.print(row[0]);
            writer.print("</nobr>:</b>&nbsp;&nbsp;</td><td>");
            writer.print(row[1]);
            writer.print("</td></tr>\n");
        }
        writer.print("</table>\n");
    }

    /**
     * Each element is passed through the caller's renderer against a throwaway JList, so the icon
     * and text it would show on screen can be read back from the renderer. An empty list prints
     * "(no entries)" instead.
     */
    public static void writeList(PrintWriter writer, List list, DefaultListCellRenderer cr) {
        if (list.size() == 0) {
            writer.print("(no entries)");
        } else {
            JList listComp = new JList();
            int i = 0;
            for (Iterator it = list.iterator(); it.hasNext();) {
                writer.print("<nobr>");
                Object o = it.next();
                // The index advances once per element, so renderers that vary by row see the same
                // index a real list would give them.
                cr.getListCellRendererComponent(listComp, o, i++, false, false);
                Icon icon = cr.getIcon();
                if (icon != null) {
                    // A CompositeIcon becomes one image per part. ResourceIcon parts are copied
                    // and shown, and other parts become the transparent pixel at their size; icons
                    // of any other type are dropped and only the escaped text remains.
                    if (icon instanceof CompositeIcon) {
                        CompositeIcon compositeIcon = ((CompositeIcon)icon);
                        for (Icon actualIcon : compositeIcon.getIcons()) {
                            if (actualIcon instanceof ResourceIcon) {
                                ResourceIcon resourceIcon = (ResourceIcon)actualIcon;
                                writeIcon(writer, resourceIcon);
                            } else {
                                HtmlEscaper.copyResource(PIXEL_IMAGE_NAME, reportDirectory);
                                HtmlEscaper.writeSimpleImage(writer, PIXEL_IMAGE_NAME, actualIcon.getIconWidth(), actualIcon.getIconHeight(), true);
                            }
                        }
                    } else if (icon instanceof ResourceIcon) {
                        ResourceIcon resourceIcon = (ResourceIcon)icon;
                        writeIcon(writer, resourceIcon);
                    }
                }
                writer.print(HtmlEscaper.escape(cr.getText()));
                writer.print("</nobr><br />");
            }
        }
    }

    /**
     * Copies the resource first so that the image tag written next has its file beside the report.
     */
    private static void writeIcon(PrintWriter writer, ResourceIcon resourceIcon) {
        if (resourceIcon != null) {
            HtmlEscaper.copyResource(resourceIcon.getResourceName(), reportDirectory);
            HtmlEscaper.writeSimpleImage(writer, resourceIcon.getResourceName(), resourceIcon.getIconWidth(), resourceIcon.getIconHeight(), true);
        }
    }

    /**
     * Names and values are escaped. With no entries, the caller's nothingDefined text is printed
     * in parentheses without escaping.
     */
    public static void writeProperties(PrintWriter writer, List<VariableItem> entries, String nothingDefined) {
        if (entries.size() == 0) {
            writer.print("(");
            writer.print(nothingDefined);
            writer.print(")");
        } else {
            writer.print("<table border=\"0\">\n");

            for (VariableItem variableItem : entries) {
                writer.print("<tr valign=\"top\"><td>");
                writer.print(HtmlEscaper.escape(variableItem.getName()));
                writer.print("</td><td> = </td><td>");
                writer.print(HtmlEscaper.escape(variableItem.getValue()));
                writer.print("</td></tr>\n");
            }

            writer.print("</table>\n");
        }
    }

    /**
     * Writes one table row per node in preorder, which is the top-to-bottom order of a fully
     * expanded JTree. The loop skips the root, which is written first only when addRoot is set.
     * The row counter counts only rows actually written, so with addRoot false the root's first
     * child is row 0. Nodes must be DefaultMutableTreeNode.
     */
    public static boolean writeTree(PrintWriter writer, TreeModel model, TreeCellRenderer treeCellRenderer, boolean addRoot) {
        HtmlEscaper.prepareImageDirectory(reportDirectory);
        writer.print("<style>th {border:1px solid #BBBBBB;padding: 3px; margin-bottom: 3px}\ntd {whitespace:nowrap;}</style>");
        writer.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-collapse:collapse;\">\n");
        // A detached JTree is created only so the renderer has a tree argument.
        JTree tree = new JTree();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        int row = 0;
        if (addRoot) {
            writeTreeNode(writer, root, treeCellRenderer, tree, row, true);
            row++;
        }
        Enumeration enumeration = root.preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            if (node != root) {
                writeTreeNode(writer, node, treeCellRenderer, tree, row, false);
                row++;
            }
        }
        writer.print("</table>");
        return true;
    }

    /**
     * leaf and nextSibling tell writeTreeLines which connector to draw for this node. Non-root
     * rows first get indentation from the node's full path. The renderer is asked for an
     * unselected, expanded, unfocused cell, and only a JLabel result contributes a label.
     */
    private static void writeTreeNode(PrintWriter writer, DefaultMutableTreeNode node, TreeCellRenderer cr, JTree tree, int row, boolean root) {
        boolean leaf = node.getChildCount() == 0;
        boolean nextSibling = node.getNextSibling() != null;
        Component comp = cr.getTreeCellRendererComponent(tree, node, false, true, leaf, row, false);
        writer.print("<tr valign=\"top\">\n");
        boolean labelComp = comp instanceof JLabel;
        if (labelComp) {
            writer.print("<td nowrap=\"nowrap\"");
            writer.print(">");
        }
        if (!root) {
            HtmlEscaper.writeTreePath(writer, new TreePath(node.getPath()));
            HtmlEscaper.writeTreeLines(writer, leaf, nextSibling, true);
        }
        if (comp instanceof JLabel) {
            JLabel label = (JLabel)comp;
            HtmlEscaper.writeTreeLabel(writer, label, reportDirectory);
        }
        writer.print("</td>");
        writer.print("\n</tr>\n");
    }

    public HtmlReportWriter(MainWindow owner) {
        this.owner = owner;
    }

    /**
     * A cancelled chooser returns before anything is written. The outer finally restores the
     * default cursor on every path, including cancel, write failure and launch failure.
     */
    public void exportReport(Project project) {
        try {
            File outputFile = chooseOutputFile(project);
            if (outputFile == null) {
                return;
            }
            JComponent contentPane = (JComponent)owner.getContentPane();
            // paintImmediately redraws synchronously, so the area under the closed file dialog is
            // repainted before the report is written and the wait cursor is set.
            contentPane.paintImmediately(0, 0, contentPane.getWidth(), contentPane.getHeight());
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(outputFile);
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(fos));
                writeHead(writer, project);
                writeContent(writer, project);
                writeFooter(writer);
                writer.flush();
                // PrintWriter does not throw IOException from print calls; checkError is the only
                // way to learn that an earlier write failed. The failure is turned into an
                // exception, so the dialog is shown and the file is not launched.
                if (writer.checkError()) {
                    throw new IOException("Error while writing " + outputFile.toString());
                }
                fos.close();
            } catch (IOException e) {
                Dialogs.showMessage(owner, "Error while writing " + outputFile.toString(), JOptionPane.ERROR_MESSAGE);
                return;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e2) {
                    // don't care
                }
            }
            try {
                // Opens the finished file with the system's handler for it; a launch failure only
                // shows its message, and the written file stays.
                FileLauncher.launch(outputFile.toString(), null);
            } catch (FileLauncher.LaunchException e) {
                Dialogs.showMessage(null, e.getMessage(), JOptionPane.ERROR_MESSAGE);
            }

        } finally {
            owner.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * The project name is escaped once and used in both the title and the heading. The CSS defines
     * the "simple" table class used by TABLE_SIMPLE_OPEN.
     */
    private void writeHead(PrintWriter writer, Project project) {
        String projectName = HtmlEscaper.escape(getProjectName(project));

        writer.print("<html>\n");
        writer.print("<head>\n");
        writer.print("<title>");
        writer.print("install4j");
        writer.print(" report for project \"");
        writer.print(projectName);
        writer.print("\"");
        writer.print("</title>\n");
        writer.print("<style>\n");
        writer.print("body, td, th, p, ul, ol, div {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt;}\n");
        writer.print("table.simple {padding-right: 0px; padding-left: 0px; margin-right: 0px; margin-left: 0px; border-collapse:collapse;}\n");
        writer.print("table.simple td { border: 1px solid #4C4C4C; padding: 8px; margin:0px; vertical-align:top; border-collapse:collapse;}\n");
        writer.print("table.simple th { background-color: #E9E9F2; border: 1px solid #4C4C4C; padding: 8px; margin:0px; text-align:left; vertical-align:top; border-collapse:collapse;}\n");
        writer.print("</style>");
        writer.print("</head>\n");
        writer.print("<body>\n");
        writer.print("<h2>");
        HtmlEscaper.copyResource("report_48.png", reportDirectory);
        HtmlEscaper.writeImage(writer, "report_48.png", 48, 48, true, "absmiddle");
        writer.print("install4j");
        writer.print(" report for project \"");
        writer.print(projectName);
        writer.print("\"");
        writer.print("</h2>\n");
        writer.print("<table border=\"0\">\n");
        writer.print("<tr>");
        writer.print("<td><b>");
        writer.print("<b>Project file:</b></td> ");
        writer.print("<td>");
        if (project.isUnsaved()) {
            writer.print("(not saved yet)");
        } else {
            writer.print(HtmlEscaper.escape(project.getFilePath()));
        }
        writer.print("</td></tr>\n");
        writer.print("<tr>");
        writer.print("<td><b>Version of ");
        writer.print("install4j");
        writer.print(": </b></td> ");
        writer.print("<td>");
        writer.print("4.0.8");
        writer.print("</td></tr>\n");
        writer.print("<tr>");
        writer.print("<td><b>Time of export: </b></td> ");
        writer.print("<td>");
        // Full date and time in the default locale, taken when the head is written.
        writer.print(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
        writer.print("</td></tr>\n");
        writer.print("</table>\n");
        writeRule(writer);
    }

    /**
     * The body comes entirely from Project.writeSummary, which gets the same writer, the owner
     * window and fresh ExportSettings.
     */
    private void writeContent(PrintWriter writer, Project project) {
        project.writeSummary(writer, owner, new ExportSettings(owner));
    }

    private void writeFooter(PrintWriter writer) {
        writer.print("</body>\n");
        writer.print("</html>\n");
    }

    /**
     * Suggests a name that does not collide, limits selection to files, and asks before
     * overwriting an existing one (option 0 is "Yes"). Only an accepted file updates
     * reportDirectory and the saved export directory. Cancelling, or answering "No", returns null.
     */
    private File chooseOutputFile(Project project) {
        UserSettings userSettings = GlobalSettings.getInstance().getUserSettings();
        if (reportDirectory == null) {
            reportDirectory = new File(userSettings.getExportDirectory());
        }

        JFileChooser fc = new JFileChooser(reportDirectory);
        fc.setSelectedFile(uniqueFile(fc.getCurrentDirectory(), getProjectName(project)));
        fc.setFileFilter(new HtmlFileFilter());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Choose HTML output file");
        if (fc.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            if (!selectedFile.exists() || Dialogs.showOptionDialog(owner, "File already exists. Do you want to overwrite\n" + selectedFile + "?", new String[] {"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0) {
                reportDirectory = selectedFile.getParentFile();
                userSettings.setExportDirectory(reportDirectory.getPath());
                return selectedFile;
            }
        }
        return null;
    }

    /**
     * An unsaved project gives "new_project". Otherwise only the last extension is cut, so
     * "setup.cfg.xml" gives "setup.cfg" and a name without a dot is kept whole.
     */
    private String getProjectName(Project project) {
        if (project.isUnsaved()) {
            return "new_project";
        } else {
            File projectFile = new File(project.getFilePath());
            String fileName = projectFile.getName();
            int i = fileName.lastIndexOf('.');
            if (i > -1) {
                fileName = fileName.substring(0, i);
            }
            return fileName;
        }
    }

    /**
     * Tries name.html, then name_2.html, name_3.html and so on, returning the first that does not
     * exist. If report.html and report_2.html exist, report_3.html is returned.
     */
    private File uniqueFile(File directory, String name) {
        int count = 1;
        File file;
        do {
            file = new File(directory, (name) + ((count == 1) ? "" : ("_" + count)) + ".html");
            count++;
        } while (file.exists());
        return file;
    }

    /**
     * Renders the 16x16 image tag into a string so it can be embedded inside table cells; the
     * matching icon is copied into reportDirectory as a side effect.
     */
    public static String checkMarkHtml(boolean checkMark) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        String resourceName = checkMark ? "check_16.png" : "not_checked_16.png";
        HtmlEscaper.copyResource(resourceName, reportDirectory);
        HtmlEscaper.writeSimpleImage(printWriter, resourceName, 16, 16, true);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * The header row uses the escaped column names. In each cell, a ComboBoxModel shows its
     * selected item's text, a Boolean shows a check or unchecked image, and any other value shows
     * its escaped toString.
     */
    public static void writeTable(PrintWriter writer, TableModel model) {
        int rowCount = model.getRowCount();
        int columnCount = model.getColumnCount();
        writer.print(TABLE_SIMPLE_OPEN + "\n<tr>");
        {
            for (int i = 0; i < columnCount; i++) {
                writer.print("<th style=\"text-align:center\">");
                writer.print(HtmlEscaper.escape(model.getColumnName(i)));
                writer.print("</th>");
            }
        }
        writer.print("</tr>\n");

        for (int i = 0; i < rowCount; i++) {
            writer.print("<tr>");

            for (int j = 0; j < columnCount; j++) {
                writer.print("<td>");
                Object value = model.getValueAt(i, j);
                if (value instanceof ComboBoxModel) {
                    String resource = ((ComboBoxModel)value).getSelectedItem().toString();
                    writer.print(HtmlEscaper.escape(resource));
                } else if (value instanceof Boolean) {
                    writer.print(HtmlReportWriter.checkMarkHtml(((Boolean)value).booleanValue()));
                } else {
                    writer.print(HtmlEscaper.escape(value.toString()));
                }
                writer.print("</td>");
            }

            writer.print("</tr>");
        }
        writer.print(TABLE_CLOSE);
    }
}
