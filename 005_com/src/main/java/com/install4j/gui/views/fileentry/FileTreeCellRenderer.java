/*
 * Draws the labels and icons for the file set tree. Folder-like nodes get an icon by type, and
 * PermissionNode and FileSetNode labels get a gray suffix for a non-default mode or, when ids are
 * shown, the file set id. Content nodes are labeled as directory content or a single file,
 * followed by a gray list of only those attributes that differ from their defaults. During HTML
 * export, filtered directory entries are numbered in the order they are drawn.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.Install4jGui;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.FileEntry;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.nodes.ApplicationNode;
import com.install4j.gui.views.nodes.DefaultFileSetNode;
import com.install4j.gui.views.nodes.DirectoryNode;
import com.install4j.gui.views.nodes.FileSetNode;
import com.install4j.gui.views.nodes.FileSystemNode;
import com.install4j.gui.views.nodes.InstallDirNode;
import com.install4j.gui.views.nodes.PermissionNode;
import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.DefinitionNodeRenderer;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class FileTreeCellRenderer extends DefinitionNodeRenderer {
    public static final Icon ICON_FILESET_DEFAULT = Install4jGui.getIcon("fileset_default_16.png");
    public static final Icon ICON_FILESET_EXTRA = Install4jGui.getIcon("fileset_extra_16.png");
    public static final Icon ICON_ROOT_INSTALLDIR = Install4jGui.getIcon("root_installdir_16.png");
    public static final Icon ICON_ROOT_EXTRA = Install4jGui.getIcon("root_extra_16.png");
    private static final Icon FOLDER_ICON = Install4jGui.getIcon("content_folder.png");
    private static final Icon FILE_ICON = Install4jGui.getIcon("file.png");

    /**
     * Grows by one for each filtered directory entry drawn while exporting to HTML, and is not
     * cleared here, so its size gives the next footnote number.
     */
    private List<DirectoryEntry> annotatedConfigs = new ArrayList<DirectoryEntry>();
    private IdDisplayable options;

    public FileTreeCellRenderer(FileSetsTreeView container, IdDisplayable options) {
        super(container);
        this.options = options;
    }

    public List<DirectoryEntry> getAnnotatedConfigs() {
        return annotatedConfigs;
    }

    @Override
    protected void handleFolderNode(NamedNode nodeValue, StyledLabelBuilder sb) {
        super.handleFolderNode(nodeValue, sb);
        if (nodeValue instanceof DefaultFileSetNode) {
            // The first matching branch wins, so DefaultFileSetNode and InstallDirNode are tested
            // before FileSetNode and DirectoryNode.
            closedIcon = leafIcon = openIcon = ICON_FILESET_DEFAULT;
        } else if (nodeValue instanceof FileSetNode) {
            closedIcon = leafIcon = openIcon = ICON_FILESET_EXTRA;
       } else if (nodeValue instanceof InstallDirNode) {
           closedIcon = leafIcon = openIcon = ICON_ROOT_INSTALLDIR;
       } else if (nodeValue instanceof DirectoryNode) {
           closedIcon = leafIcon = openIcon = ICON_ROOT_EXTRA;
        }
    }

    @Override
    protected void handleContentNode(ContentNode nodeValue, StyledLabelBuilder sb) {
        StringBuilder additionalText = new StringBuilder();

        if (nodeValue instanceof ApplicationNode) {
            leafIcon = FOLDER_ICON;
            DirectoryEntry directoryEntry = (DirectoryEntry) ((ApplicationNode) nodeValue).getItem();
            String excludeSuffixes = directoryEntry.getExcludeSuffixes().trim();
            boolean filterSet = directoryEntry.getExcludeFilter().getEntries().size() > 0;
            // Either an exclude filter or exclude suffixes make the label read "Selected content"
            // instead of "Content".
            if (filterSet || excludeSuffixes.length() > 0) {
                sb.add("Selected content");
                // In HTML export the entry is appended before numbering, so the superscript equals
                // its 1-based position in annotatedConfigs: the third such entry shows "(3)".
                if (filterSet && isExportToHTML()) {
                    annotatedConfigs.add(directoryEntry);
                    sb.add(" <sup><b>(");
                    sb.add(String.valueOf(annotatedConfigs.size()));
                    sb.add(")</b></sup>");
                }
            } else sb.add("Content");
            sb.add(" of ");
            sb.add(directoryEntry.getFile(false));
            if (excludeSuffixes.length() > 0) {
                additionalText.append("excluding ");
                additionalText.append(excludeSuffixes);
            }
            appendFileAttributes(directoryEntry, additionalText);
        } else if (nodeValue instanceof FileSystemNode) {
            leafIcon = FILE_ICON;
            FileEntry fileEntry = (FileEntry) ((FileSystemNode) nodeValue).getItem();
            sb.add("File ");
            sb.add(fileEntry.getFile(false));
            appendFileAttributes(fileEntry, additionalText);
        } else {
            // Only ApplicationNode and FileSystemNode content nodes are expected here.
            throw new AssertionError(nodeValue.getClass());
        }

        if (additionalText.length() > 0) {
            // Attributes go in gray parentheses, e.g. "Content of lib (excluding .bak, overwrite:
            // never)"; nothing is added when all attributes are at their defaults.
            sb.add(" (" + additionalText.toString() + ")", COLOR_GRAY);
        }
    }

    @Override
    protected void appendFolderSpecifics(StyledLabelBuilder sb, NamedNode node) {
        if (node instanceof PermissionNode) {
            PermissionNode folderNode = (PermissionNode) node;
            // Mode 755 is the default for folders and is not shown.
            if (!folderNode.getPermissions().equals("755")) {
                sb.add(" (mode " + folderNode.getPermissions() + ")", COLOR_GRAY);
            }
        } else if (node instanceof FileSetNode) {
            FileSetNode fileSetNode = (FileSetNode) node;
            if (options.isShowIds()) {
                sb.add(" [ID " + fileSetNode.getFileSet().getId() + "]", COLOR_GRAY);
            }
        }
    }

    private void appendFileAttributes(AbstractFileEntry entry, StringBuilder sb) {
        OverwriteMode overwriteMode = entry.getOverwriteMode();
        // Each attribute is written only when it differs from its default: overwrite
        // ALWAYS_ASK_EXCEPT_FOR_UPDATE, file mode 644, dir mode 755, not shared, uninstall
        // IF_CREATED. For overwrite NEVER and mode 600 the result is "overwrite: never, mode 600".
        if (overwriteMode != OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE) {
            appendSeparator(sb);
            sb.append("overwrite: ");
            if (overwriteMode == OverwriteMode.ALWAYS) {
                sb.append("always");
            } else if (overwriteMode == OverwriteMode.IF_NEWER) {
                sb.append("if newer");
            } else if (overwriteMode == OverwriteMode.IF_NEWER_OTHERWISE_ASK) {
                sb.append("if newer otherwise ask");
            } else if (overwriteMode == OverwriteMode.NEVER) {
                sb.append("never");
            } else if (overwriteMode == OverwriteMode.ALWAYS_ASK) {
                sb.append("always ask, including update");
            }
        }
        // Directory entries report file and dir modes separately; single files report one mode.
        if (entry instanceof DirectoryEntry) {
            DirectoryEntry directoryEntry = (DirectoryEntry)entry;
            if (!directoryEntry.getMode().equals("644")) {
                appendSeparator(sb);
                sb.append("file mode ");
                sb.append(directoryEntry.getMode());
            }
            if (!directoryEntry.getDirMode().equals("755")) {
                appendSeparator(sb);
                sb.append("dir mode ");
                sb.append(directoryEntry.getDirMode());
            }
        } else {
            if (!entry.getMode().equals("644")) {
                appendSeparator(sb);
                sb.append("mode ");
                sb.append(entry.getMode());
            }
        }
        if (entry.isShared()) {
            appendSeparator(sb);
            sb.append("shared");
        }
        if (entry.getUninstallMode() != UninstallMode.IF_CREATED) {
            appendSeparator(sb);
            sb.append("uninstall: ");
            // The uninstall mode's toString is shown in lower case.
            sb.append(entry.getUninstallMode().toString().toLowerCase());
        }
    }

    private void appendSeparator(StringBuilder sb) {
        // Adds ", " only when text already exists, so the first attribute has no leading separator
        // and it also follows any "excluding" text.
        if (sb.length() > 0) sb.append(", ");
    }
}
