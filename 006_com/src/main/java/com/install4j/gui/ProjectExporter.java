/*
 * Writes an HTML report of an installer project to a file the user picks, then opens that file in
 * a browser. exportToHTML writes the page header, lets project.export write the body, and then
 * closes the page. The public static helpers write HTML fragments for that body: section headers,
 * tab tables, name/value tables, icon lists, trees, tables and check images. The static
 * cachedExportDirectory is shared by all of them. getExportFile sets it before anything is
 * written, and every helper that copies an image passes it to HTMLExporter as the target
 * directory.
 */
package com.install4j.gui;

import com.welneria.framework.gui.IconBox;
import com.welneria.framework.gui.ReloadableImageIcon;
import com.welneria.framework.html.HTMLExporter;
import com.welneria.framework.html.HTMLFileFilter;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerProject;
import com.install4j.config2.VariableEntry;
import com.install4j.licensing.ExportFileSetting;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.actions.AbstractSectionAction;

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

public class ProjectExporter {

    public static final String STANDARD_TABLE_START = "<table class=\"simple\">";
    public static final String STANDARD_TABLE_END = "</table>";

    public static final String ORDERED_LIST_START = "<ol>\n";
    public static final String ORDERED_LIST_END = "</ol>\n";

    public static final String LIST_START = "<ul>\n";
    public static final String LIST_END = "</ul>\n";

    public static final String ITEM_END = "</li>";

    /**
     * Directory of the last confirmed export file, shared by every instance. It is seeded from the
     * stored export path on first use and updated after each confirmed choice, and every image
     * copy targets it.
     */
    private static File cachedExportDirectory;

    private Install4JFrame frame;

    /**
     * Works only for ReloadableImageIcon, since any other Icon fails the cast with
     * ClassCastException. Copies the icon's image file into the export directory and returns its
     * file name for use in an img tag.
     */
    public static String saveIcon(Icon icon) {
        ReloadableImageIcon reloadableIcon = (ReloadableImageIcon) icon;
        String imageFileName = reloadableIcon.getImageFileName();
        HTMLExporter.filterExportImageFile(imageFileName, cachedExportDirectory);
        return imageFileName;
    }

    /**
     * Builds an opening li tag followed by the content and a p tag; ITEM_END holds the matching
     * closing tag.
     */
    public static String getItemStart(String content) {
        StringBuffer result = new StringBuffer();
        result.append("<li>").append(content).append("<p>");
        return result.toString();
    }

    /**
     * The action's "largeIcon" value must be a ReloadableImageIcon; it is copied and drawn at
     * 32x32 beside the heading. The Action.NAME text is printed without HTML escaping.
     */
    public static void addSectionHeader(PrintWriter out, AbstractSectionAction action) {

        out.print("<h3>");

        ReloadableImageIcon icon = (ReloadableImageIcon) action.getValue("largeIcon");
        String imageFileName = icon.getImageFileName();
        HTMLExporter.filterExportImageFile(imageFileName, cachedExportDirectory);
        HTMLExporter.addImageHTML(out, imageFileName, 32, 32, true, "absmiddle");

        String text = (String) action.getValue(Action.NAME);
        out.print(text);

        out.print("</h3>\n");
    }

    /**
     * Transparent placeholder that addList scales to the size of IconBox members that are not
     * ReloadableImageIcon, so those slots keep their space.
     */
    private static final String PIXEL_IMAGE_FILE_NAME = "pixel_transparent_1.gif";

    public static void addSectionFooter(PrintWriter out) {
        out.print("\n<hr size=\"1\"/><br />\n");
    }

    /* Methods for <table> export */

    public static void addTabStart(PrintWriter out) {
        // Opens the outer table. A tab export calls addTabHeader, then writes the tab's content,
        // then calls addTabFooter, and after the last tab calls addTabEnd.
        out.print("\n<table border=\"0\" cellspacing=\"15\">");
    }

    public static void addTabHeader(PrintWriter out, String tabName, Icon icon) {
        // The first row spans both columns and holds the header: an h4 with an optional icon and
        // the escaped tab name, or just a non-breaking space when tabName is null. The second row
        // opens with a 40-pixel indent cell, and its content cell stays open until addTabFooter
        // closes it.
        out.print("\n<tr><td colspan=\"2\">");
        if (tabName!=null) {
            out.print("<h4>");
            if (icon!=null)
                HTMLExporter.addImageHTML(out, saveIcon(icon), icon.getIconWidth(), icon.getIconHeight(), true);
            out.print(HTMLExporter.escapeForHTML(tabName));
            out.print("</h4>");
        } else
            out.print("&nbsp;");        
        out.print("</td></tr>\n");
        out.print("<tr><td width=\"40\">&nbsp;</td><td>\n");
    }

    public static void addTabFooter(PrintWriter out) {
         out.print("\n<br /></td></tr>\n");
    }

    public static void addTabEnd(PrintWriter out) {
         out.print("</table>\n");
    }

    public static void addNameValueTable(PrintWriter out, List nameValueList) {
        // Every element must be a String[] with at least two entries, or the toArray call or the
        // printing loop fails.
        addNameValueTable(out, (String[][]) nameValueList.toArray(new String[nameValueList.size()][2]));
    }

    public static void addNameValueTable(PrintWriter out, String[][] nameValues) {
        out.print("<table border=\"0\">\n");
        for (int i = 0; i < nameValues.length; i++) {
            String[] nameValue = nameValues[i];

            // Names are bold and kept on one line. Names and values are printed as given, without
            // escaping, so any markup in them reaches the page.
            out.print("<tr valign=\"top\"><td><b><nobr>");
            out.print(nameValue[0]);
            out.print("</nobr></b>:&nbsp;&nbsp;</td><td>");
            out.print(nameValue[1]);
            out.print("</td></tr>\n");
        }
        out.print("</table>\n");
    }

    public static void addList(PrintWriter out, List list, DefaultListCellRenderer renderer) {
        // An empty list prints "(no entries)"; otherwise each element gets its own line of icons
        // followed by escaped text.
        if (list.size()==0) {
            out.print("(no entries)");
        } else {
            JList dummyList = new JList();
            int rowCount = 0;
            for (Iterator i = list.iterator(); i.hasNext();) {
                out.print("<nobr>");
                Object o = i.next();
                // The returned component is ignored. The call only loads this element's icon and
                // text into the renderer, and the next lines read them back from it.
                renderer.getListCellRendererComponent(dummyList, o, rowCount++, false, false);

                Icon icon = renderer.getIcon();
                if (icon!=null) {
                    // An IconBox is split into its member icons. Members that are not reloadable
                    // images become the transparent pixel at the member's size, so later icons
                    // stay aligned. Top-level icons of any other type are skipped.
                    if (icon instanceof IconBox) {
                        Icon[] icons = ((IconBox)icon).getIcons();
                        for (int j = 0; j < icons.length; j++) {
                            if (icons[j] instanceof ReloadableImageIcon) {
                                addImageIcon(out, (ReloadableImageIcon)icons[j]);
                            } else {
                                HTMLExporter.filterExportImageFile(PIXEL_IMAGE_FILE_NAME, cachedExportDirectory);
                                HTMLExporter.addImageHTML(out, PIXEL_IMAGE_FILE_NAME, icons[j].getIconWidth(), icons[j].getIconHeight(), true);
                            }
                        }
                    } else if (icon instanceof ReloadableImageIcon) {
                        addImageIcon(out, (ReloadableImageIcon)icon);
                    }
                }
                out.print(HTMLExporter.escapeForHTML(renderer.getText()));
                out.print("</nobr><br />");
            }
        }
    }

    private static void addImageIcon(PrintWriter out, ReloadableImageIcon icon) {
        // A null icon writes nothing.
        if (icon!=null) {
            HTMLExporter.filterExportImageFile(icon.getImageFileName(), cachedExportDirectory);
            HTMLExporter.addImageHTML(out, icon.getImageFileName(), icon.getIconWidth(), icon.getIconHeight(), true);
        }
    }

    public static void addVariablesList(PrintWriter out, List variables, String emptyMessage) {
        // An empty list prints emptyMessage inside parentheses. Every element must be a
        // VariableEntry; its name and value are escaped into a three-column row.
        if (variables.size() == 0) {
            out.print("(");
            out.print(emptyMessage);
            out.print(")");
        } else {
            out.print("<table border=\"0\">\n");
            for (Iterator i = variables.iterator(); i.hasNext();) {
                VariableEntry entry = (VariableEntry) i.next();
                out.print("<tr valign=\"top\"><td>");
                out.print(HTMLExporter.escapeForHTML(entry.getName()));
                out.print("</td><td> = </td><td>");
                out.print(HTMLExporter.escapeForHTML(entry.getValue()));
                out.print("</td></tr>\n");
            }
            out.print("</table>\n");

        }
    }

    public static boolean addTree(PrintWriter out, TreeModel model, TreeCellRenderer treeCellRenderer, boolean displayRootNode) {
        // Copies the tree-menu images into the export directory first, because addTreeNode refers
        // to them. Writes one table row per node and always returns true; the model's root must be
        // a DefaultMutableTreeNode.
        HTMLExporter.writeTreeMenuImages(cachedExportDirectory);
        out.print("<style>" +
              "th {border:1px solid #BBBBBB;padding: 3px; margin-bottom: 3px}\n" +
              "td {whitespace:nowrap;}" +
              "</style>");
        out.print("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"border-collapse:collapse;\">\n");
        JTree dummyTree = new JTree();
        DefaultMutableTreeNode root = ((DefaultMutableTreeNode)model.getRoot());
        int row = 0;
        // A displayed root takes row 0 and gets no indents or connector image. Otherwise the first
        // child takes row 0.
        if (displayRootNode) {
            addTreeNode(out, root, treeCellRenderer, dummyTree, row, true);
            row++;
        }
        // preorderEnumeration returns the root first, so the root is skipped here. For example, a
        // root A with children B (which has child C) and D gives rows B, C, D in that order.
        for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node!=root) {
                addTreeNode(out, node, treeCellRenderer, dummyTree, row, false);
                row++;
            }
        }
        out.print("</table>");
        return true;
    }

    private static void addTreeNode(PrintWriter out, DefaultMutableTreeNode node, TreeCellRenderer treeCellRenderer, JTree dummyTree, int row, boolean rootNode) {
        // leaf and hasNextSibling decide which connector image HTMLExporter draws. The renderer is
        // called with selected false, expanded true and hasFocus false, against a throwaway tree.
        boolean leaf = node.getChildCount()==0;
        boolean hasNextSibling = node.getNextSibling()!=null;
        Component rendererComponent = treeCellRenderer.getTreeCellRendererComponent(dummyTree, node, false, true, leaf, row, false);
        out.print("<tr valign=\"top\">\n");
        if (rendererComponent instanceof JLabel) {
            out.print("<td nowrap=\"nowrap\"");
            out.print(">");
        }
        if (!rootNode) {
            // The indents are derived from the node's full path from the root, so deeper nodes get
            // more indent cells.
            HTMLExporter.addTreeIndents(out, new TreePath(node.getPath()));
            HTMLExporter.addTreeMenuImage(out,leaf,hasNextSibling, true);
        }
        if (rendererComponent instanceof JLabel) {
            HTMLExporter.addTreeLabelCellHTML(out, (JLabel) rendererComponent, cachedExportDirectory);
        }
        out.print("</td>");
        out.print("\n</tr>\n");
    }    
    private static final String HEADER_TEXT = "install4j";

    public ProjectExporter(Install4JFrame frame) {
        this.frame = frame;
    }

    public void exportToHTML(InstallerProject project) {
        // A null file means the dialog was cancelled or overwrite was refused, so nothing is
        // written. The outer finally still resets the cursor in that case.
        try {
            File file = getExportFile(project);
            if (file == null) return;

            JComponent contentPane = (JComponent) frame.getContentPane();
            // Repaints the frame at once so the area under the closed dialog is redrawn before the
            // long synchronous export starts.
            contentPane.paintImmediately(0, 0, contentPane.getWidth(), contentPane.getHeight());
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                // OutputStreamWriter uses the platform default charset here.
                PrintWriter out = new PrintWriter(new OutputStreamWriter(os));

                addHTMLHeader(out, project);
                addHTMLBody(out, project);
                addHTMLFooter(out);
                out.flush();
                // PrintWriter hides write errors, so checkError after flush is the only way to
                // detect a failed write. It is turned into an IOException so the error message
                // below is shown.
                if (out.checkError()) {
                    throw new IOException("Error while writing " + file.toString());
                }

                os.close();
            } catch (IOException e) {
                Install4JGUIHelper.showMessage(frame, "Error while writing " + file.toString(), JOptionPane.ERROR_MESSAGE);
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e1) {
                    // ignored
                }
                // After a failed write the browser is not opened.
                return;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e1) {
                    // ignored
                }
            }

            try {
                // Reached only after the whole report was written and its stream closed.
                PlatformHandler.showURL(file.toString(), null);
            } catch (PlatformHandler.BrowserException ex) {
                Install4JGUIHelper.showMessage(null, ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    private void addHTMLHeader(PrintWriter out, InstallerProject project) {
        // The title and the h2 both use the project file name without its extension, or
        // "new_project" when the project is unsaved. report_48.png is copied into the export
        // directory for the heading.
        String projectName = getExportFilename(project);

        out.print("<html>\n");
        out.print("<head>\n");
        out.print("<title>");
        out.print(HEADER_TEXT);
        out.print(" report for project \"");
        out.print(projectName);
        out.print("\"");
        out.print("</title>\n");
        out.print("<style>\n");
        out.print("body, td, th, p, ul, ol, div {font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt;}\n");
        out.print("table.simple {padding-right: 0px; padding-left: 0px; margin-right: 0px; margin-left: 0px; border-collapse:collapse;}\n");
        out.print("table.simple td { border: 1px solid #4C4C4C; padding: 8px; margin:0px; vertical-align:top; border-collapse:collapse;}\n");
        out.print("table.simple th { background-color: #E9E9F2; border: 1px solid #4C4C4C; padding: 8px; margin:0px; text-align:left; vertical-align:top; border-collapse:collapse;}\n");
        out.print("</style>");
        out.print("</head>\n");
        out.print("<body>\n");
        out.print("<h2>");
        HTMLExporter.filterExportImageFile("report_48.png", cachedExportDirectory);
        HTMLExporter.addImageHTML(out, "report_48.png", 48, 48, true, "absmiddle");
        out.print(HEADER_TEXT);
        out.print(" report for project \"");
        out.print(projectName);
        out.print("\"");
        out.print("</h2>\n");
        out.print("<table border=\"0\">\n");
        out.print("<tr>");
        out.print("<td><b>");
        out.print("<b>Project file:</b></td> ");
        out.print("<td>");
        if (project.isReadOnly()) {
            out.print("(not saved yet)");
        } else {
            out.print(project.getFilePath());
        }
        out.print("</td></tr>\n");
        out.print("<tr>");
        out.print("<tr>");
        out.print("<td><b>Version of ");
        out.print(HEADER_TEXT);
        out.print(": </b></td> ");
        out.print("<td>");
        out.print("3.2.5");
        out.print("</td></tr>\n");
        out.print("<tr>");
        out.print("<td><b>Time of export: </b></td> ");
        out.print("<td>");
        // Full date and full time in the default locale.
        out.print(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
        out.print("</td></tr>\n");
        out.print("</table>\n");
        out.print("\n<hr size=\"1\"/><br />\n");
    }

    private void addHTMLBody(PrintWriter out, InstallerProject project) {
        // Everything between the header and the footer comes from project.export, with the frame
        // passed in as a parent window.
        project.export(out, frame);
    }

    private void addHTMLFooter(PrintWriter out) {
        out.print("</body>\n");
        out.print("</html>\n");
    }

    private File getExportFile(InstallerProject project) {
        // The directory presets from CommonSettings must be an ExportFileSetting. Returns null on
        // cancel or when overwrite is refused. Only a confirmed choice updates
        // cachedExportDirectory and saves the path back into the setting.
        ExportFileSetting fileSetting = (ExportFileSetting) CommonSettings.getInstance().getDirectoryPresets();


        if (cachedExportDirectory == null) {
            cachedExportDirectory = new File(fileSetting.getExportPath());
        }

        JFileChooser chooser = new JFileChooser(cachedExportDirectory);

        // Proposes a file name that does not exist yet in the current directory.
        chooser.setSelectedFile(getNewFile(chooser.getCurrentDirectory(), getExportFilename(project)));
        chooser.setFileFilter(new HTMLFileFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle("Choose HTML output file");

        int res = chooser.showSaveDialog(frame);
        if (res == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            // Index 0 of the option array is "Yes", so only that answer allows overwriting an
            // existing file.
            if (!selectedFile.exists() || Install4JGUIHelper.showOptionDialog(frame, "File already exists. Do you want to overwrite\n" +
                    selectedFile + "?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE) == 0) {
                cachedExportDirectory = selectedFile.getParentFile();
                fileSetting.setExportPath(cachedExportDirectory.getPath());
                return selectedFile;
            }
        }

        return null;
    }

    private String getExportFilename(InstallerProject project) {
        if (project.isReadOnly())
            return "new_project";

        // Removes only the last extension. For example, "setup.cfg" gives "setup" and "a.b.c"
        // gives "a.b", while a name without a dot is kept whole.
        String filename = new File(project.getFilePath()).getName();
        int index = filename.lastIndexOf('.');
        if (index > -1)
            filename = filename.substring(0, index);
        return filename;
    }

    private File getNewFile(File dir, String baseName) {
        // Tries names in order until one does not exist. With base "setup" it tries setup.html,
        // then setup_2.html, then setup_3.html; the first try has no suffix, so "_1" never
        // appears.
        int i = 1;
        File f;
        do {
            f = new File(dir, baseName + (i==1 ? "" : "_"+i) + ".html");
            i++;
        } while (f.exists());

        return f;

    }

    public static String getCheck(boolean selected) {
        // Writes into a string instead of a stream, so the img tag can be embedded in a table
        // cell. Copies the checked or unchecked 16x16 image depending on selected.
        StringWriter stringWriter = new StringWriter();
        PrintWriter out = new PrintWriter(stringWriter);
        String imageFileName = selected? "check_16.png" : "not_checked_16.png";
        HTMLExporter.filterExportImageFile(imageFileName, cachedExportDirectory);
        HTMLExporter.addImageHTML(out, imageFileName, 16, 16, true);
        out.flush();
        return stringWriter.toString();
    }

    public static void addTable(PrintWriter out, TableModel model) {
        // Writes a header row of escaped column names, then one row per model row. A ComboBoxModel
        // cell shows its selected item, a Boolean shows a check image, and any other value shows
        // its escaped toString. A null value or a null selected item raises NullPointerException.
        int rowCount = model.getRowCount();
        int columnCount = model.getColumnCount();

        out.print("<table class=\"simple\">\n<tr>");
        for (int i = 0; i < columnCount; i++) {
            out.print("<th style=\"text-align:center\">");
            String columnName = model.getColumnName(i);
            out.print(HTMLExporter.escapeForHTML(columnName));
            out.print("</th>");
        }
        out.print("</tr>\n");

        for (int i = 0; i < rowCount; i++) {
            out.print("<tr>");
            for (int j = 0; j < columnCount; j++) {
                out.print("<td>");
                Object value = model.getValueAt(i, j);
                if (value instanceof ComboBoxModel) {
                    out.print(HTMLExporter.escapeForHTML(((ComboBoxModel) value).getSelectedItem().toString()));
                } else if (value instanceof Boolean) {
                    out.print(getCheck(((Boolean) value).booleanValue()));
                } else {
                    out.print(HTMLExporter.escapeForHTML(value.toString()));
                }
                out.print("</td>");
            }
            out.print("</tr>");
        }
        out.print("</table>");
    }
}
