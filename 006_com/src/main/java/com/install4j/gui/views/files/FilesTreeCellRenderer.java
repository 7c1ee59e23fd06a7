/*
 * Renders the nodes of the files tree as labels. Folder nodes show their name, plus the mode when
 * it differs from 755. Directory-content and file-content nodes show a sentence built from their
 * entry config: the source, any exclusions, the overwrite policy, non-default modes and the
 * don't-uninstall flag. The renderer also draws drag-and-drop feedback: setFeedbackNode records a
 * target node and a mode and repaints the old and new targets, and the target is then drawn either
 * as selected or with a two-pixel line at its top or bottom. When the renderer is built with a
 * null control it is in HTML-export mode, which numbers directories that have exclude entries with
 * superscripts and collects their configs in annotatedConfigs.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.html.HTMLExporter;
import com.install4j.Install4JGUIHelper;
import com.install4j.config2.DirEntry;
import com.install4j.config2.FileEntry;
import com.install4j.config2.FileEntryBase;
import com.install4j.gui.views.common.filenodes.DirContentTreeNode;
import com.install4j.gui.views.common.filenodes.FileContentTreeNode;
import com.install4j.gui.views.common.filenodes.FilesTreeNode;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class FilesTreeCellRenderer extends DefaultTreeCellRenderer {
    private static final Icon ICON_FOLDER_OPEN = Install4JGUIHelper.loadIcon("folder_open.png");
    private static final Icon ICON_FOLDER_CLOSED = Install4JGUIHelper.loadIcon("folder_closed.png");
    private static final Icon ICON_CONTENT_FOLDER = Install4JGUIHelper.loadIcon("content_folder.png");
    private static final Icon ICON_CONTENT_FILE = Install4JGUIHelper.loadIcon("file.png");

    private FilesControl filesControl;
    /**
     * Each getTreeCellRendererComponent call sets this and paint reads it, because the single
     * renderer component is reused for every row.
     */
    private FilesTreeNode lastRequestedNode;
    private FilesTreeNode feedbackNode;
    /**
     * Mode 3 draws the feedback node as selected, mode 2 draws the line at its bottom, and any
     * other mode draws the line at its top.
     */
    private int feedbackMode;
    private boolean exportToHTML;

    /**
     * This class only appends to the list. Each superscript number is the list size after the
     * append, so rendering the same node twice gives it a second number.
     */
    private List annotatedConfigs;

    public FilesTreeCellRenderer(FilesControl filesControl) {
        this.annotatedConfigs = new ArrayList();
        this.filesControl = filesControl;
        // A null control means there is no live tree: repaintNode does nothing and HTML annotation
        // is on.
        this.exportToHTML = filesControl == null;
        putClientProperty(HTMLExporter.HTML_TAGS, new String[]{"b", "sup"});
    }

    public void setFeedbackNode(FilesTreeNode node, int mode) {
        FilesTreeNode old = feedbackNode;
        feedbackNode = node;
        feedbackMode = mode;
        // Both the new and the previous target are repainted, so moving the feedback also clears
        // the old marker.
        if (node != null) {
            repaintNode(feedbackNode);
        }
        if (old != null) {
            repaintNode(old);
        }
    }

    public List getAnnotatedConfigs() {
        return annotatedConfigs;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {

        // The icons are reset on each call because the shared instance may still hold values from
        // the previous row.
        openIcon = ICON_FOLDER_OPEN;
        closedIcon = ICON_FOLDER_CLOSED;
        // Every value must be a FilesTreeNode, or this cast fails.
        lastRequestedNode = (FilesTreeNode) value;
        String text = "unkwown";
        if (value instanceof MountPointTreeNode) {
            openIcon = ICON_FOLDER_OPEN;
            closedIcon = ICON_FOLDER_CLOSED;
            leafIcon = closedIcon;
            MountPointTreeNode node = (MountPointTreeNode) value;
            String name = node.getName();
            StringBuffer textBuf = new StringBuffer(name);
            // 755 counts as the default and is hidden. For example, folder "bin" with mode 700
            // renders as "bin (mode 700)".
            if (!node.getMode().equals("755")) {
                textBuf.append(" (mode ");
                textBuf.append(node.getMode());
                textBuf.append(")");
            }
            text = textBuf.toString();
        } else if (value instanceof DirContentTreeNode) {
            leafIcon = ICON_CONTENT_FOLDER;
            DirEntry config = (DirEntry) ((DirContentTreeNode) value).getConfig();
            String exclude = config.getExcludeSuffixes().trim();
            boolean hasExcludeEntries = config.getExcludeEntries().getEntries().size() > 0;

            // Example: suffixes ".bak" and no exclude entries give "Selected content of <dir>
            // (excluding .bak, overwrite: ...)".
            boolean nonStandardConfig = hasExcludeEntries || exclude.length() > 0;
            StringBuffer textBuf = new StringBuffer();
            if (nonStandardConfig) {
                textBuf.append("Selected content");
                // In export mode only, the n-th annotated config gets "(n)" in bold superscript.
                if (hasExcludeEntries && exportToHTML) {
                    annotatedConfigs.add(config);
                    textBuf.append(" <sup><b>(");
                    textBuf.append(annotatedConfigs.size());
                    textBuf.append(")</b></sup>");
                }
            } else {
                textBuf.append("Content");
            }
            textBuf.append(" of ");
            textBuf.append(config.getFile(false));
            textBuf.append(" (");
            if (exclude.length() > 0) {
                textBuf.append("excluding ");
                textBuf.append(exclude);
                textBuf.append(", ");
            }
            appendOptions(config, textBuf);
            textBuf.append(")");
            text = textBuf.toString();
        } else if (value instanceof FileContentTreeNode) {
            leafIcon = ICON_CONTENT_FILE;
            FileEntry config = (FileEntry) ((FileContentTreeNode) value).getConfig();
            StringBuffer textBuf = new StringBuffer();
            textBuf.append("File ");
            textBuf.append(config.getFile(false));
            textBuf.append(" (");
            appendOptions(config, textBuf);
            textBuf.append(")");
            text = textBuf.toString();
        }
        // In mode 3 the node is drawn as selected instead of with a line.
        if (value == feedbackNode && feedbackMode == 3) {
            sel = true;
        }
        // The built text is passed in place of the node, so the inherited label shows it.
        super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
        return this;
    }

    private void appendOptions(FileEntryBase config, StringBuffer textBuf) {
        textBuf.append("overwrite: ");
        int overwrite = config.getOverwrite();
        // Codes 0 to 5 map to fixed phrases; any other value leaves only "overwrite: " in the
        // text.
        if (overwrite == 1)
            textBuf.append("always");
        else if (overwrite == 4)
            textBuf.append("always ask, except for update");
        else if (overwrite == 2)
            textBuf.append("if newer");
        else if (overwrite == 3)
            textBuf.append("if newer otherwise ask");
        else if (overwrite == 0)
            textBuf.append("never");
        else if (overwrite == 5)
            textBuf.append("always ask, including update");

        // A directory entry has a file mode with default 644 and a dir mode with default 755,
        // while a file entry has one mode with default 644; each mode is shown only when it
        // differs from its default.
        if (config instanceof DirEntry) {
            DirEntry dirEntry = (DirEntry) config;
            if (!dirEntry.getMode().equals("644")) {
                textBuf.append(", file mode ");
                textBuf.append(dirEntry.getMode());
            }
            if (!dirEntry.getMode2().equals("755")) {
                textBuf.append(", dir mode ");
                textBuf.append(dirEntry.getMode2());
            }
        } else {
            if (!config.getMode().equals("644")) {
                textBuf.append(", mode ");
                textBuf.append(config.getMode());
            }
        }

        if (config.isDontUninstall())
            textBuf.append(", don't uninstall");
    }

    public void paint(Graphics g) {
        super.paint(g);
        // This can match only when the row being painted belongs to the feedback node, because
        // paint follows the render call for that same row.
        if (lastRequestedNode == feedbackNode && feedbackMode != 3) {
            int y = 0;
            if (feedbackMode == 2) {
                // The lines are drawn at y and y+1: mode 2 uses the bottom two pixel rows, and
                // other modes use the top two.
                y = getHeight() - 2;
            }
            g.setColor(Color.black);
            g.drawLine(0, y, getWidth(), y);
            g.drawLine(0, y + 1, getWidth(), y + 1);
        }
    }

    private void repaintNode(FilesTreeNode node) {
        if (filesControl != null) {
            JTree tree = filesControl.getTree();
            tree.repaint(tree.getPathBounds(new TreePath(node.getPath())));
        }
    }
}
