/*
 * Renders the files tree. For each node it picks an icon and builds a label, storing the icon in
 * the inherited leafIcon, openIcon and closedIcon fields before returning the label. A
 * directory-content node is labelled as full or selected content. A single-file node is labelled
 * as a file. Both then list in parentheses only the options that differ from their defaults. The
 * defaults are: overwrite ALWAYS_ASK_EXCEPT_FOR_UPDATE, file mode 644, directory mode 755, not
 * shared, and uninstall IF_CREATED. Folder nodes show their Unix mode only when it is not 755.
 */
package com.install4j.gui.views.files2;

import com.install4j.Dialogs;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.beans.DirEntry;
import com.install4j.beans.Entry;
import com.install4j.beans.FileEntry;
import com.install4j.gui.views.nodes.DefaultDirNode;
import com.install4j.gui.views.nodes.InstallFileNode;
import com.install4j.gui.views.nodes.ProjectFileNode;
import com.install4j.gui.views.nodes.ScanNode;
import com.install4j.gui.views.nodes.UnixPathNode;
import com.install4j.gui.views.tree.FolderNode;
import com.install4j.gui.views.tree.NodeCellRenderer;
import com.install4j.gui.views.tree.TextNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class FilesTreeRenderer extends NodeCellRenderer {

    public static final Icon ROOT_INSTALLDIR_ICON = Dialogs.loadIcon( "root_installdir_16.png");
    public static final Icon EXTRA_ROOT_ICON = Dialogs.loadIcon( "root_extra_16.png");
    private static final Icon FOLDER_ICON = Dialogs.loadIcon("content_folder.png");
    private static final Icon FILE_ICON = Dialogs.loadIcon("file.png");

    /**
     * Collects filtered content entries that get a numbered footnote; the number shown is this
     * list's size right after the entry is added, so the first such entry shows (1) and the next
     * (2).
     */
    private List<DirEntry> contentFiles = new ArrayList<DirEntry>();

    public FilesTreeRenderer(FilesStep step) {
        super(step);
    }

    public List<DirEntry> getContentFiles() {
        return contentFiles;
    }

    @Override
    protected String getGroupLabel(FolderNode node) {
        String label = super.getGroupLabel(node);
        if (node instanceof DefaultDirNode) {
            // All three icon fields are set, so the default directory and extra roots keep their
            // own icon whether they are expanded, collapsed or empty.
            leafIcon = openIcon = closedIcon = ROOT_INSTALLDIR_ICON;
        } else if (node instanceof InstallFileNode) {
            leafIcon = openIcon = closedIcon = EXTRA_ROOT_ICON;
        }
        return label;
    }

    @Override
    protected String getNodeLabel(TextNode node) {
        StringBuilder result = new StringBuilder();
        StringBuilder options = new StringBuilder();
        if (node instanceof ScanNode) {
            leafIcon = FOLDER_ICON;
            DirEntry dirEntry = (DirEntry) ((ScanNode)node).getData();
            // Content counts as filtered when the trimmed exclude text is non-empty or at least
            // one excluded file is selected. For example, excludes "*.tmp" gives "Selected content
            // of X (excluding *.tmp)".
            final String excludes = dirEntry.getExcludes().trim();
            boolean filesSet = dirEntry.getExcludedFiles().getSelections().size() > 0;
            boolean isFilter = filesSet || excludes.length() > 0;
            if (isFilter) {
                result.append("Selected content");
                if (filesSet && isTreeless()) {
                    contentFiles.add(dirEntry);
                    result.append(" <sup><b>(");
                    result.append(contentFiles.size());
                    result.append(")</b></sup>");
                }
            } else {
                result.append("Content");
            }
            result.append(" of ");
            result.append(dirEntry.getDisplayName(false));
            if (excludes.length() > 0) {
                options.append("excluding ");
                options.append(excludes);
            }
            appendFileOptions(dirEntry, options);
        } else if (node instanceof ProjectFileNode) {
            leafIcon = FILE_ICON;
            FileEntry fileEntry = (FileEntry) ((ProjectFileNode)node).getData();
            result.append("File ");
            result.append(fileEntry.getDisplayName(false));
            appendFileOptions(fileEntry, options);
        } else {
            // Only content and single-file nodes are expected as text nodes here; any other
            // subclass fails loudly.
            throw new AssertionError(node.getClass());
        }
        // Options are wrapped only when something was added, e.g. "File app.jar (overwrite: never,
        // shared)", or plain "File app.jar" when every option is at its default.
        if (options.length() > 0) {
            result.append(" (");
            result.append(options);
            result.append(")");
        }
        return result.toString();
    }

    @Override
    protected void appendDetails(StringBuilder builder, FolderNode node) {
        if (node instanceof UnixPathNode) {
            String fileMode = ((UnixPathNode) node).getFileMode();
            // 755 is the folder default, so only other modes appear, e.g. " (mode 700)".
            if (!fileMode.equals("755")) {
                builder.append(" (mode ");
                builder.append(fileMode);
                builder.append(")");
            }
        }
    }

    private void appendFileOptions(Entry item, StringBuilder builder) {
        OverwriteMode overwriteMode = item.getOverwriteMode();
        // The default overwrite mode adds nothing; each other mode listed gets its readable text.
        if (overwriteMode != OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE) {
            appendSeparator(builder);
            builder.append("overwrite: ");
            if (overwriteMode == OverwriteMode.ALWAYS) builder.append("always");
            else if (overwriteMode == OverwriteMode.IF_NEWER) builder.append("if newer");
            else if (overwriteMode == OverwriteMode.IF_NEWER_OTHERWISE_ASK) builder.append("if newer otherwise ask");
            else if (overwriteMode == OverwriteMode.NEVER) builder.append("never");
            else if (overwriteMode == OverwriteMode.ALWAYS_ASK) builder.append("always ask, including update");
        }
        if (item instanceof DirEntry) {
            DirEntry dirEntry = (DirEntry) item;
            // Directory content has separate file (default 644) and directory (default 755) modes,
            // while a single file shows one "mode" entry against 644.
            if (!dirEntry.getFileMode().equals("644")) {
                appendSeparator(builder);
                builder.append("file mode ");
                builder.append(dirEntry.getFileMode());
            }
            if (!dirEntry.getDirMode().equals("755")) {
                appendSeparator(builder);
                builder.append("dir mode ");
                builder.append(dirEntry.getDirMode());
            }
        } else if (!item.getFileMode().equals("644")) {
            appendSeparator(builder);
            builder.append("mode ");
            builder.append(item.getFileMode());
        }
        if (item.isShared()) {
            appendSeparator(builder);
            builder.append("shared");
        }
        if (item.getUninstallMode() != UninstallMode.IF_CREATED) {
            appendSeparator(builder);
            // The uninstall mode is shown as its lower-cased toString.
            builder.append("uninstall: " + item.getUninstallMode().toString().toLowerCase());
        }
    }

    private void appendSeparator(StringBuilder builder) {
        // Adds a comma only between items, so the first option has no leading separator.
        if (builder.length() > 0) {
            builder.append(", ");
        }
    }

}
