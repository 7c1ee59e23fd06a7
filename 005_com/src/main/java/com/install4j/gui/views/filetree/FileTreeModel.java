/*
 * Builds a selectable file tree that mirrors the definition tree of file sets, installation
 * directories, external directories, folders, files and directory entries, and uses it to edit a
 * FilterList of selected paths. reloadAsync shows a placeholder, then loadTree builds a fresh root
 * on a new thread. There buildChildren walks the definition nodes, addFiles reads directory
 * entries from disk and addApplicationEntries adds launcher and custom application executables.
 * matchesFileSet marks a node selected when its path equals or lies below a FilterList entry, and
 * records parents to expand. applyTree passes the root to runLater, which installs it, expands
 * those parents and sets loaded. After that, updateFileSets writes the selection back.
 */
package com.install4j.gui.views.filetree;

import com.common.swing.components.tree.SelectableTree;
import com.install4j.Install4jGui;
import com.install4j.actions.ApplicationConfig;
import com.install4j.config.Project;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.FileType;
import com.install4j.files.FilterEntry;
import com.install4j.files.FilterList;
import com.install4j.files.RootFileSet;
import com.install4j.launcher.Launcher;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.nodes.ApplicationNode;
import com.install4j.gui.views.nodes.DirectoryNode;
import com.install4j.gui.views.nodes.ExternalDirectoryNode;
import com.install4j.gui.views.nodes.FileSystemNode;
import com.install4j.gui.views.nodes.InstallDirNode;
import com.install4j.gui.views.nodes.KeyedNode;
import com.install4j.gui.views.nodes.PermissionNode;
import com.install4j.gui.views.treemodel.ConfigTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.common.util.FileChecksum;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.CustomApplication;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FileTreeModel extends ConfigTreeModel {

    /**
     * When false, only directories are read from disk and file-system entries are skipped.
     */
    private boolean showFiles = true;
    private boolean showExternal;
    /**
     * Applied to files only; directories always pass.
     */
    private FileFilter fileFilter;
    /**
     * Parents of selected nodes found while building, expanded once the tree is applied.
     * matchesFileSet and addApplicationEntries fill it, and each loadTree clears it first.
     */
    private List<FileNode> expandNodes;
    /**
     * Copy of expandNodes taken when a load is applied; read by expandInitialPaths on the event thread.
     */
    private List<FileNode> appliedExpandNodes;
    /**
     * Current selection as filter entries; read while building to mark nodes selected and refilled
     * by updateFileSets. Null means no node is marked.
     */
    private FilterList fileSets;
    private MainWindow context;
    /**
     * When set, directory entries are read with their exclude filter and suffix patterns, checked
     * relative to the entry's node.
     */
    private boolean resolveSubpaths;
    /**
     * False from reloadAsync until applyTree has installed the new root; isExpandable and
     * updateFileSets depend on it.
     */
    private boolean loaded = false;
    /**
     * Regex for a forward slash or a backslash, so "bin\app" and "bin/app" both split into ["bin",
     * "app"].
     */
    private static final String PATH_SEPARATOR_PATTERN = "/|\\\\";

    public FileTreeModel(MainWindow context, TreeChangeListener treeChangeListener, boolean resolveSubpaths, boolean showExternal) {
        super(null, treeChangeListener);
        this.context = context;
        this.showExternal = showExternal;
        setRoot(FileNode.createRoot(this));
        this.resolveSubpaths = resolveSubpaths;
        expandNodes = new ArrayList<FileNode>();
    }

    /**
     * The model clears and refills whichever list is set here on each loadTree.
     */
    public void setExpandNodes(List<FileNode> expandNodes) {
        this.expandNodes = expandNodes;
    }

    /**
     * ExpandableNode calls the change listener only when this is true, so selection changes before
     * a load is applied do not reach it.
     */
    public boolean isExpandable() {
        return loaded;
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * Disables editing and root handles and shows a placeholder, then builds on a new thread; the
     * result reaches the display through applyTree.
     */
    public void reloadAsync(final FilterList fileSets, final NamedNode node, final boolean showApplications, final String id, final boolean rootFileSetOnly) {
        this.fileSets = fileSets;
        loaded = false;

        SelectableTree tree = getTree();

        if (tree != null) {
            // Ends any edit before the root's children are replaced.
            tree.stopEditing();
        }

        FileNode rootNode = (FileNode) root;
        rootNode.removeAllChildren();
        // This placeholder is not a FileNode; updateFileSets skips the tree while loaded is false,
        // which keeps it from casting this child.
        rootNode.add(new DefaultMutableTreeNode(" Please wait ..."));
        nodeStructureChanged(rootNode);
        if (tree != null) {
            tree.setShowsRootHandles(false);
            tree.setEditable(false);
        }
        new Thread() {
            public void run() {
                loadTree(node, showApplications, id, rootFileSetOnly);
            }
        }.start();
    }

    /**
     * Replaces the filter list and, once loaded, clears it and refills it from the current
     * selection.
     */
    public void updateFileSets(FilterList fileSets) {
        this.fileSets = fileSets;
        if (!loaded) return;
        fileSets.getEntries().clear();
        FileNode rootNode = (FileNode) root;
        saveSelectedFileSets(rootNode);
    }

    /**
     * Builds a fresh root that is not yet set on the model, so the displayed tree is unchanged
     * until it is applied. The finally block hands over even a partly built root if building
     * throws.
     */
    public void loadTree(NamedNode node, boolean showApplications, String filesetId, boolean rootFileSetOnly) {
        expandNodes.clear();
        FileNode rootNode = FileNode.createRoot(this);
        rootNode.removeAllChildren();
        try {
            buildChildren(rootNode, node, filesetId, rootFileSetOnly);
            List<RootEntry> applications = null;
            if (showApplications) {
                applications = collectApplications(filesetId);
            }
            // Runs after buildChildren because executables are placed under folder nodes it
            // created; with null applications it adds nothing.
            addApplicationEntries(rootNode, applications);
        } finally {
            SelectableTree tree = getTree();
            // Without a tree there is nothing to expand or enable, so the root is set directly.
            if (tree != null) {
                applyTree(rootNode);
            } else {
                setRoot(rootNode);
            }
        }
    }

    /**
     * Installs rootNode through runLater, then expands the recorded nodes, enables editing and
     * sets loaded; a null rootNode keeps the current root.
     */
    public void applyTree(final FileNode rootNode) {
        // Copied now because the next loadTree clears expandNodes.
        final List<FileNode> loadedExpandNodes = new ArrayList<FileNode>(expandNodes);
        Install4jGui.runLater(new Runnable() {
            public void run() {
                SelectableTree tree = getTree();
                // A disabled tree is enabled for the update and disabled again at the end.
                boolean disabled = !tree.isEnabled();
                if (disabled) {
                    tree.setEnabled(true);
                }
                tree.setShowsRootHandles(true);
                if (rootNode != null) {
                    setRoot(rootNode);
                }
                // Scrolls back to the top-left corner of the new tree.
                tree.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
                appliedExpandNodes = loadedExpandNodes;
                expandInitialPaths();
                tree.setEditable(true);
                if (disabled) {
                    tree.setEnabled(false);
                }
                // Set last, so isExpandable turns true only after root, expansion and editing are
                // in place.
                loaded = true;
            }
        });
    }

    /**
     * Turns each launcher and custom application into a path under its file set; launchers that
     * are external or do not belong to filesetId are skipped.
     */
    private List<RootEntry> collectApplications(String filesetId) {
        Project project = context.getProject();
        List<RootEntry> entries = new ArrayList<RootEntry>();
        for (Launcher launcher : project.getLauncherList().getLaunchers()) {
            // External launchers are skipped, and with a filesetId only launchers of that set are
            // kept.
            if (launcher.isExternal()) continue;
            if (filesetId != null && !filesetId.equals(launcher.getFileset())) continue;
            // Example: executable path "bin/app" becomes the parts ["bin", "app"] under the
            // launcher's file set.
            entries.add(new RootEntry(launcher.getFileset(), launcher.getExecutablePath(false, null).split(PATH_SEPARATOR_PATTERN), FileType.LAUNCHER));
        }
        for (ApplicationConfig applicationConfig : project.getInstallerSettings().getApplications()) {
            Application bean = applicationConfig.getBean();
            if (bean instanceof CustomApplication) {
                CustomApplication application = (CustomApplication) bean;
                File directory = application.getExecutableDirectory();
                // Custom applications without an executable directory are skipped.
                if (directory == null || directory.getPath().length() == 0) continue;
                String executablePath;
                String directoryString = directory.getPath();
                // A directory of "." puts the executable straight in the installation directory;
                // directory "bin" with name "run" gives "bin/run".
                if (directoryString.equals(".")) {
                    executablePath = application.getExecutableName();
                } else {
                    executablePath = directory.getPath() + "/" + application.getExecutableName();
                }
                // Custom applications always go to the default file set, whose key is "";
                // addApplicationEntries drops them when that set has no node.
                entries.add(new RootEntry("", executablePath.split(PATH_SEPARATOR_PATTERN), FileType.INSTALLER_APPLICATION));
            }
        }
        return entries;
    }

    /**
     * Adds a leaf for each executable whose parent folders already exist in the built tree. An
     * entry with an absent folder is dropped, and an existing node of the same name is left as it
     * is.
     */
    private void addApplicationEntries(FileNode node, List<RootEntry> applications) {
        if (applications == null) return;
        entries:
        for (RootEntry rootEntry : applications) {
            FileSetTreeNode fileSetNode = null;
            String fileSetName = rootEntry.getName();
            String[] pathParts = rootEntry.getPathParts();
            // The cast relies on the root's children being file set nodes.
            for (int i = 0; i < node.getChildCount(); i++) {
                FileSetTreeNode fileSet = (FileSetTreeNode) node.getChildAt(i);
                if (fileSet.getFileSetId().equals(fileSetName)) {
                    fileSetNode = fileSet;
                    break;
                }
            }
            if (fileSetNode == null) continue;
            // Path parts are resolved starting from the file set's first child.
            FileNode parent = (FileNode) fileSetNode.getChildAt(0);
            for (int j = 0; j < pathParts.length - 1; j++) {
                parent = findChild(parent, pathParts[j]);
                // An absent intermediate folder skips the whole entry through the labelled
                // continue.
                if (parent == null) continue entries;
            }
            // Example: parts ["bin", "app"] walk to the bin node and look for app there; a single
            // part is placed directly under the starting node.
            String finalPathElement = pathParts[pathParts.length-1];
            FileNode fileNode = findChild(parent, finalPathElement);
            if (fileNode == null) {
                boolean matches;
                // Also records parent in expandNodes when the new leaf is covered by a file set
                // entry.
                matches = matchesFileSet(parent, finalPathElement);
                parent.add(new FileNode(this, finalPathElement, null, false, matches, rootEntry.getType()));
                // Expands the parent so the selected leaf shows, unless the parent is itself
                // selected and so collapsed.
                if (matches && !parent.isSelected()) {
                    expandNodes.add(parent);
                }
            }
        }
    }

    /**
     * Mirrors the definition node's children below fileNode. Each container is attached before
     * recursing, so its path is known when its own children are matched.
     */
    private void buildChildren(FileNode fileNode, NamedNode node, String fileSetId, boolean rootFileSetOnly) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefinitionTreeNode child = (DefinitionTreeNode) node.getChildAt(i);
            if (child instanceof KeyedNode) {
                KeyedNode keyedChild = (KeyedNode) child;
                String id = keyedChild.getKey();
                // A null fileSetId keeps every file set; otherwise only the one with that key is
                // kept.
                if (fileSetId == null || fileSetId.equals(id)) {
                    // A file set starts selected when the filter list holds its marker path.
                    FileSetTreeNode fileSetTreeNode = new FileSetTreeNode(this, isFileSetInUse(id), keyedChild.getName(), id);
                    fileNode.add(fileSetTreeNode);
                    buildChildren(fileSetTreeNode, keyedChild, fileSetId, rootFileSetOnly);
                }
            } else if (child instanceof InstallDirNode) {
                // InstallDirNode extends PermissionNode, and ExternalDirectoryNode extends
                // InstallDirNode, so this branch has to come before the permission branch to
                // produce an install-dir root node.
                InstallDirNode installDirNode = (InstallDirNode) child;
                String rootId;
                String dir;
                // An external installation directory is matched under its marker name, the plain
                // one under ".".
                if (installDirNode instanceof ExternalDirectoryNode) {
                    RootFileSet directory = (((ExternalDirectoryNode) installDirNode).getDirectory());
                    rootId = directory.getId();
                    dir = ".i4j_external_" + directory.getId();
                } else {
                    rootId = "";
                    dir = ".";
                }
                boolean matches = matchesFileSet(fileNode, dir);
                InstallDirRootNode installDirFileNode = new InstallDirRootNode(this, matches, rootId, showExternal);
                fileNode.add(installDirFileNode);
                buildChildren(installDirFileNode, installDirNode, fileSetId, rootFileSetOnly);
            } else if (!rootFileSetOnly && child instanceof DirectoryNode) {
                DirectoryNode directoryNode = (DirectoryNode) child;
                RootFileSet directory = directoryNode.getDirectory();
                // The location becomes the label; the marker name is what matchesFileSet compares.
                String dirName = directory.getLocation(false);
                String dir = ".i4j_external_" + directory.getId();
                ExternalRootNode externalRootNode = new ExternalRootNode(this,
                        matchesFileSet(fileNode, dir), dirName, directory.getId(), showExternal);
                fileNode.add(externalRootNode);
                buildChildren(externalRootNode, directoryNode, fileSetId, rootFileSetOnly);
            } else if (child instanceof PermissionNode) {
                PermissionNode permissionNode = (PermissionNode) child;
                // Permission folders become directory nodes, reusing an existing node of the same
                // name.
                FileNode permissionFileNode = addNode(fileNode, permissionNode.getName(), null, true);
                buildChildren(permissionFileNode, permissionNode, fileSetId, rootFileSetOnly);
            } else if (child instanceof FileSystemNode && showFiles) {
                FileSystemNode pathNode = (FileSystemNode) child;
                // Only the file's last name element is used as the label.
                File file = new File(pathNode.getItem().getFile(false));
                addNode(fileNode, file.getName(), file, false);
            } else if (child instanceof ApplicationNode) {
                ApplicationNode applicationNode = (ApplicationNode) child;
                DirectoryEntry itemPath = (DirectoryEntry) applicationNode.getItem();
                String path = itemPath.getFile(true);
                if (path.trim().length() > 0) {
                    // The path is resolved against the project before the disk is read; blank
                    // paths add nothing.
                    File file = FileChecksum.resolveFile(path, context.getProject());
                    // With resolveSubpaths, exclusions are checked relative to this node's path;
                    // otherwise everything below the directory is added.
                    if (resolveSubpaths) {
                        addFiles(fileNode, file, itemPath.getExcludeFilter(), itemPath.getExcludePatterns(), fileNode.getPathFile().getPath());
                    } else {
                        addFiles(fileNode, file, null, null, null);
                    }
                }
            }
        }
    }

    /**
     * True when the filter list has an entry whose path is the file set's marker directory, the
     * form saveSelectedFileSets writes for a selected FileSetTreeNode.
     */
    private boolean isFileSetInUse(String id) {
        if (fileSets == null) return false;
        String checkPath = FileSetTreeNode.toFileSetDirectory(id);
        for (FilterEntry filterEntry : fileSets.getEntries()) {
            if (checkPath.equals(filterEntry.getPath(false))) {
                return true;
            }
        }
        return false;
    }

    private void addFiles(FileNode fileNode, File dir, FilterList subpathExcludeFilter, List<String> subpathExcludePattern, String dirPath) {
        File[] children = dir.listFiles();
        // listFiles returns null when dir cannot be listed as a directory; then nothing is added.
        if (children == null) return;
        for (File child : children) {
            boolean isDirectory = child.isDirectory();
            if (!showFiles && !isDirectory) continue;
            FileNode childNode = createChild(fileNode, child.getName(), child, isDirectory, subpathExcludeFilter, subpathExcludePattern, dirPath);
            // Excluded or filtered directories yield null and are not descended into.
            if (isDirectory && childNode != null) {
                addFiles(childNode, child, subpathExcludeFilter, subpathExcludePattern, dirPath);
            }
        }
    }

    /**
     * With no recorded nodes, expands the first node that does not have exactly one child;
     * otherwise expands each recorded node.
     */
    private void expandInitialPaths() {
        if (appliedExpandNodes.size() == 0) {
            FileNode current = (FileNode) root;
            // Example: root > one file set > one install dir > several files stops at the install
            // dir and expands it.
            while (current.getChildCount() == 1) {
                current = (FileNode) current.getChildAt(0);
            }
            // If the single-child chain ends at a leaf, its parent is expanded instead.
            if (current.isLeaf() && current != root) {
                current = (FileNode) current.getParent();
            }
            getTree().expandPath(new TreePath(current.getPath()));
        } else {
            for (FileNode current : appliedExpandNodes) {
                if (current != null) {
                    getTree().expandPath(new TreePath(current.getPath()));
                }
            }
        }
    }

    private FileNode addNode(FileNode fileNode, String fileName, File sourceFile, boolean isDirectory) {
        return createChild(fileNode, fileName, sourceFile, isDirectory, null, null, null);
    }

    /**
     * Adds or reuses the child named fileName and returns it, or returns null when it is excluded
     * or a file fails fileFilter.
     */
    private FileNode createChild(FileNode parent, String fileName, File sourceFile, boolean isDirectory, FilterList subpathExcludeFilter, List<String> subpathExcludePattern, String dirPath) {
        // Exclusions are checked only when a subpath filter is passed, which happens for directory
        // entries read with resolveSubpaths.
        if (subpathExcludeFilter != null && isExcluded(parent, fileName, subpathExcludeFilter, subpathExcludePattern, dirPath)) return null;
        if (!isDirectory && fileFilter != null && !fileFilter.accept(new File(fileName))) return null;
        // Matched before lookup, so a reused node still records parent for expansion but keeps its
        // own selection state.
        boolean matches = matchesFileSet(parent, fileName);
        FileNode child = findChild(parent, fileName);
        if (child == null) {
            child = new FileNode(this, fileName, sourceFile, isDirectory, matches, FileType.REGULAR);
        }
        // Adding a node that is already a child of parent moves it to the end, and setParent
        // recomputes its path.
        parent.add(child);
        return child;
    }

    /**
     * Compares labels with String.equals, so names must match exactly, case included.
     */
    private FileNode findChild(FileNode parent, String fileName) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            FileNode c = (FileNode) parent.getChildAt(i);
            if (c.getLabel().equals(fileName)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Decides whether parent path plus fileName is covered by a file set entry; on a match it
     * records fileNode for expansion unless fileNode is selected.
     */
    private boolean matchesFileSet(FileNode fileNode, String fileName) {
        // hasExpandedAncestor includes fileNode itself; a selected node already covers its
        // subtree, so nothing below it is marked.
        if (fileNode.hasExpandedAncestor()) return false;
        if (fileSets == null) return false;
        String parentPath = fileNode.getPathFile().getPath();
        String completePath;
        // An empty or "." parent path, or a marker name, is compared on its own, so
        // ".i4j_external_x" under a file set stays ".i4j_external_x".
        if (parentPath.length() == 0 || parentPath.equals(".") || fileName.startsWith(".i4j_")) {
            completePath = fileName;
        } else {
            // Example: parent "lib" and "a.jar" give "lib" + separator + "a.jar".
            completePath = new File(fileNode.getPathFile(), fileName).getPath();
        }
        for (FilterEntry filterEntry : fileSets.getEntries()) {
            String pathName = filterEntry.getPath(false);
            String subfolderName = pathName + File.separator;
            // Matches the entry itself or anything below it; the added separator keeps entry "lib"
            // from matching "library".
            if (completePath.equals(pathName) || completePath.startsWith(subfolderName)) {
                if (!fileNode.isSelected()) {
                    expandNodes.add(fileNode);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks fileName against the exclude entries, relative to dirPath, and against the suffix
     * patterns.
     */
    private boolean isExcluded(FileNode fileNode, String fileName, FilterList subpathExcludeFilter, List<String> subpathExcludePattern, String dirPath) {
        String parentName = fileNode.getPathFile().getPath();
        int subpathStart = 0;
        // Strips the dirPath prefix from parentName; when dirPath is ".", only a parent of "." is
        // stripped.
        if (!dirPath.equals(".") || parentName.equals(".")) {
            subpathStart = dirPath.length();
            // Also drops the separator after the prefix. Examples: dirPath "lib", parent "lib/sub"
            // gives "sub"; dirPath ".", parent "." gives ""; dirPath ".", parent "sub" keeps
            // "sub".
            if (subpathStart > 0 && subpathStart < parentName.length()) subpathStart++;
        }
        String relativeParentName = parentName.substring(subpathStart);
        String completeName = relativeParentName + (relativeParentName.length() == 0 ? "" : File.separator) + fileName;
        for (FilterEntry excludeEntry : subpathExcludeFilter.getEntries()) {
            String entryPath = excludeEntry.getPath(false);
            String entrySubpath = entryPath + File.separator;
            if (completeName.equals(entryPath) || completeName.startsWith(entrySubpath)) {
                return true;
            }
        }
        // Patterns are plain suffixes: ".bak" excludes "x.bak".
        for (String excludePattern : subpathExcludePattern) {
            if (fileName.endsWith(excludePattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes one entry with path and item type for each selected node and does not visit its
     * subtree; unselected directories are searched recursively.
     */
    private void saveSelectedFileSets(FileNode fileNode) {
        for (int i = 0; i < fileNode.getChildCount(); i++) {
            FileNode child = (FileNode) fileNode.getChildAt(i);
            if (child.isSelected()) {
                FilterEntry filterEntry = new FilterEntry(context.getProject());
                filterEntry.setPath(child.getPathFile().getPath());
                filterEntry.setFileType(child.getItemType());
                fileSets.getEntries().add(filterEntry);
            } else if (child.isDirectory()) {
                saveSelectedFileSets(child);
            }
        }
    }

    /**
     * An executable waiting to be placed: its file set id, path parts and item type.
     */
    private static class RootEntry {
        private String name;
        private String[] pathParts;
        private FileType type;

        private RootEntry(String name, String[] pathParts, FileType type) {
            this.name = name;
            this.pathParts = pathParts;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public FileType getType() {
            return type;
        }

        public String[] getPathParts() {
            return pathParts;
        }
    }
}
