/*
 * Mirrors a folder-node tree of installation entries as a checkable file tree whose checked
 * entries are saved as exclusions. reload shows a placeholder and builds a fresh tree on a
 * background thread from folder nodes, project files, scanned directories and, optionally,
 * launcher paths. applyRoot then swaps that tree in, expands the folders holding marked entries
 * and sets ready. While building, isMarked checks each new node against the current exclusion
 * list, and updateExclusions later rewrites that list from the checked nodes.
 */
package com.install4j.gui.views.filetree;

import com.install4j.Dialogs;
import com.install4j.beans.DirEntry;
import com.install4j.config.beans.SelectionList;
import com.install4j.beans.LauncherConfig;
import com.install4j.beans.Root;
import com.install4j.gui.MainFrame;
import com.install4j.gui.views.nodes.DefaultDirNode;
import com.install4j.gui.views.nodes.InstallFileNode;
import com.install4j.gui.views.nodes.ProjectFileNode;
import com.install4j.gui.views.nodes.ScanNode;
import com.install4j.gui.views.nodes.UnixPathNode;
import com.install4j.gui.views.tree.EntryNode;
import com.install4j.gui.views.tree.FolderNode;
import com.install4j.gui.views.treemodel.ExpandableTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.media.MediaBuilder;
import com.ui.widgets.tree.model.EditableTree;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FileTreeModel extends ExpandableTreeModel {
    /**
     * When true, scanned directories honor their entry's excluded files and suffix filters.
     */
    private boolean withFilters;
    /**
     * When false, project and scanned entries add only directories; launcher paths from
     * insertPaths are added regardless.
     */
    private boolean showFiles = true;
    /**
     * Checked against bare file names only; directories bypass it.
     */
    private FileFilter fileFilter;
    /**
     * Nodes to expand once the built tree is applied; buildTree clears it first.
     */
    private List<FileTreeNode> expandPaths;
    /**
     * False from reload until the new root is in place, so updateExclusions leaves the list alone
     * meanwhile.
     */
    private boolean ready = false;
    /**
     * Read by isMarked while building and rewritten by updateExclusions.
     */
    private SelectionList exclusions;
    private MainFrame mainFrame;
    /**
     * Passed to each ExternalNode to choose its path segment.
     */
    private boolean launcherMode;

    public FileTreeModel(MainFrame mainFrame, TreeChangeListener listener, boolean withFilters, boolean launcherMode) {
        super(null, listener);
        this.mainFrame = mainFrame;
        this.launcherMode = launcherMode;
        setRoot(FileTreeNode.createRoot(this));
        this.withFilters = withFilters;
        expandPaths = new ArrayList<FileTreeNode>();
    }

    public void setExpandPaths(List<FileTreeNode> expandPaths) {
        this.expandPaths = expandPaths;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * The exclusions are stored before the build starts because isMarked reads the field from the
     * background thread; root handles and editing stay off until applyRoot restores them.
     */
    public void reload(SelectionList exclusions, final FolderNode default_root, final boolean showLauncherFiles, final boolean forceExternalRemoval) {
        this.exclusions = exclusions;
        ready = false;
        EditableTree tree = getTree();
        if (tree != null) {
            tree.stopEditing();
        }
        FileTreeNode root = (FileTreeNode)getRoot();
        root.removeAllChildren();
        // The placeholder is a plain DefaultMutableTreeNode, so code that casts root children to
        // FileTreeNode, such as collectExclusions, relies on ready being false until the build is
        // applied.
        root.add(new DefaultMutableTreeNode(" Please wait ..."));
        nodeStructureChanged(root);
        if (tree != null) {
            tree.setShowsRootHandles(false);
            tree.setEditable(false);
        }

        // the tree is built in the background and applied on the event thread
        new Thread() {
            @Override
            public void run() {
                buildTree(default_root, showLauncherFiles, forceExternalRemoval);
            }
        }.start();
    }

    /**
     * Before the tree is ready only the reference changes; afterwards the list's selections are
     * cleared in place and refilled from the checked nodes.
     */
    public void updateExclusions(SelectionList exclusions) {
        this.exclusions = exclusions;
        if (!ready) return;
        List<SelectionList.Selection> selections = exclusions.getSelections();
        selections.clear();

        collectExclusions((FileTreeNode)getRoot());
    }

    /**
     * Builds into a detached root so the visible tree keeps its placeholder; the finally block
     * hands over whatever was built, even if building throws.
     */
    public void buildTree(FolderNode default_root, boolean showLauncherFiles, boolean forceExternalRemoval) {
        this.expandPaths.clear();
        FileTreeNode tmpRoot = FileTreeNode.createRoot(this);
        tmpRoot.removeAllChildren();

        try {
            addChildren(tmpRoot, default_root, forceExternalRemoval);
            List<String[]> paths = showLauncherFiles ? collectFilePaths() : null;
            // Launcher paths are resolved under the first top-level node, so default_root must
            // yield at least one node.
            insertPaths((FileTreeNode)tmpRoot.getChildAt(0), paths);
        } finally {
            if (getTree() != null) {
                applyRoot(tmpRoot);
            } else {
                // Without a view there is nothing to expand, so the root is set directly on the
                // building thread.
                setRoot(tmpRoot);
                ready = true;
            }
        }
    }

    /**
     * A null argument keeps the current root but still expands paths and re-enables editing.
     */
    public void applyRoot(final FileTreeNode tmpRoot) {
        Dialogs.invokeLater(new Runnable() {
            public void run() {
                EditableTree tree = getTree();
                boolean disabled = !tree.isEnabled();
                // A disabled tree is enabled for the duration of the update and disabled again at
                // the end.
                if (disabled) tree.setEnabled(true);
                tree.setShowsRootHandles(true);
                if (tmpRoot != null) setRoot(tmpRoot);
                // Scrolls back to the top-left corner.
                tree.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
                expandInitialPaths();
                tree.setEditable(true);
                if (disabled) tree.setEnabled(false);
                // Set last, so change notifications gated by isReady start only after the new root
                // is shown.
                ready = true;
            }
        });
    }

    /**
     * Skips external launchers and splits each path on forward or back slashes, e.g. bin/app
     * becomes the segments bin and app.
     */
    private List<String[]> collectFilePaths() {
        List<String[]> result = new ArrayList<String[]>();
        List<LauncherConfig> launcherConfigs = mainFrame.getProject().getLauncherSettings().getLauncherConfigs();
        for (LauncherConfig config : launcherConfigs) {
            if (config.isExternal()) continue;
            String filePath = config.getLauncherPath(false);
            result.add(filePath.split("/|\\\\"));
        }
        return result;
    }

    /**
     * Every segment but the last must already exist as a node; a path with a missing folder is
     * skipped rather than creating it. E.g. bin, app adds app under an existing bin node, or
     * nothing if bin is absent; an existing app is left untouched.
     */
    private void insertPaths(FileTreeNode root, List<String[]> pathsList) {
        if (pathsList == null) return;
        for (String[] paths : pathsList) {
            FileTreeNode found = root;
            for (int i = 0; i < paths.length - 1; i++) {
                found = findChild(found, paths[i]);
                if (found == null) break;
            }
            if (found == null) continue;
            String fileName = paths[paths.length - 1];
            if (findChild(found, fileName) == null) {
                boolean checked = isMarked(found, fileName);
                found.add(new FileTreeNode(this, fileName, null, false, checked, true));
                // A marked launcher inside an unmarked folder needs that folder expanded to be
                // visible.
                if (checked && !found.isChecked()) {
                    expandPaths.add(found);
                }
            }
        }
    }

    /**
     * Each new node is attached before recursing, because setParent derives its file path, which
     * isMarked and the children's paths depend on.
     */
    private void addChildren(FileTreeNode treeNode, FolderNode installNode, boolean forceExternalRemoval) {
        for (int i = 0; i < installNode.getChildCount(); i++) {
            EntryNode entryNode = (EntryNode)installNode.getChildAt(i);
            // DefaultDirNode extends UnixPathNode, so it must be tested first to become an
            // InstallDirNode.
            if (entryNode instanceof DefaultDirNode) {
                DefaultDirNode defaultDirNode = (DefaultDirNode)entryNode;
                // At the root this asks whether any selection path is exactly "." or starts with
                // "." plus the separator.
                FileTreeNode newTreeNode = new InstallDirNode(this, isMarked(treeNode, "."));
                treeNode.add(newTreeNode);
                addChildren(newTreeNode, defaultDirNode, forceExternalRemoval);
            } else if (!forceExternalRemoval && entryNode instanceof InstallFileNode) {
                InstallFileNode externalFileNode = (InstallFileNode)entryNode;
                Root externalFile = externalFileNode.getFile();
                String name = externalFile.getName(false);
                FileTreeNode newTreeNode = new ExternalNode(this, isMarked(treeNode, name), name, externalFile.getId(), launcherMode);
                treeNode.add(newTreeNode);
                addChildren(newTreeNode, externalFileNode, forceExternalRemoval);
            } else if (entryNode instanceof UnixPathNode) {
                UnixPathNode childUnixPathNode = (UnixPathNode)entryNode;
                FileTreeNode newTreeNode = addFileNode(treeNode, childUnixPathNode.getName(), null, true);
                addChildren(newTreeNode, childUnixPathNode, forceExternalRemoval);
            } else if (entryNode instanceof ProjectFileNode) {
                if (showFiles) {
                    ProjectFileNode childFileNode = (ProjectFileNode)entryNode;
                    File file = new File(childFileNode.getData().getPath(false));
                    addFileNode(treeNode, file.getName(), file, false);
                }
            } else if (entryNode instanceof ScanNode) {
                ScanNode scanNode = (ScanNode)entryNode;
                DirEntry entry = (DirEntry)scanNode.getData();

                String path = entry.getPath(true);
                // Blank scan paths are skipped; otherwise the directory is resolved against the
                // project and read from disk.
                if (path.trim().length() > 0) {
                    File baseDir = MediaBuilder.resolveFile(path, mainFrame.getProject());
                    if (withFilters) {
                        // The scan's excluded files are matched relative to treeNode's path,
                        // passed as projectPath.
                        addDirectoryContents(treeNode, baseDir, entry.getExcludedFiles(), entry.getSuffixFilters(), treeNode.getFile().getPath());
                    } else {
                        addDirectoryContents(treeNode, baseDir, null, null, null);
                    }
                }
            }
        }
    }

    /**
     * listFiles returns null when baseDir is not a directory or cannot be listed, which ends this
     * branch quietly. Directories are added even when showFiles is false and are recursed into
     * unless excluded.
     */
    private void addDirectoryContents(FileTreeNode treeNode, File baseDir, SelectionList exclusions, List<String> excludeSuffixFilter,
                                      String projectPath) {
        File[] files = baseDir.listFiles();

        if (files == null) return;

        for (File file : files) {
            boolean isDirectory = file.isDirectory();
            if (showFiles || isDirectory) {
                FileTreeNode newTreeNode = addNode(treeNode, file.getName(), file, isDirectory, exclusions, excludeSuffixFilter, projectPath);
                if (isDirectory && newTreeNode != null) {
                    addDirectoryContents(newTreeNode, file, exclusions, excludeSuffixFilter, projectPath);
                }
            }
        }
    }

    /**
     * With nothing recorded, a lone top-level node is expanded; otherwise each recorded node is,
     * skipping nulls.
     */
    private void expandInitialPaths() {
        if (expandPaths.size() == 0) {
            if (((FileTreeNode)getRoot()).getChildCount() == 1) {
                FileTreeNode node = (FileTreeNode)((FileTreeNode)getRoot()).getChildAt(0);
                getTree().expandPath(new TreePath(node.getPath()));
            }
        } else {
            for (FileTreeNode node : expandPaths) {
                if (node != null) getTree().expandPath(new TreePath(node.getPath()));
            }
        }
    }

    private FileTreeNode addFileNode(FileTreeNode treeNode, String name, File file, boolean isDirectory) {
        // No scan exclusions apply here; only fileFilter and the marking check do.
        return addNode(treeNode, name, file, isDirectory, null, null, null);
    }

    /**
     * Returns null when the scan settings or fileFilter reject the name. An existing child of the
     * same name is reused and keeps its checked state; DefaultMutableTreeNode.add then moves it to
     * the end of the child list.
     */
    private FileTreeNode addNode(FileTreeNode treeNode, String name, File file, boolean isDirectory, SelectionList exclusions,
                                 List<String> excludeSuffixFilter, String projectPath) {
        if (exclusions != null && isExcluded(treeNode, name, exclusions, excludeSuffixFilter, projectPath)) return null;

        if (!isDirectory && fileFilter != null && !fileFilter.accept(new File(name))) return null;

        boolean checked = isMarked(treeNode, name);

        FileTreeNode newTreeNode = findChild(treeNode, name);
        if (newTreeNode == null) {
            newTreeNode = new FileTreeNode(this, name, file, isDirectory, checked, false);
        }

        treeNode.add(newTreeNode);
        // The new node's parent is treeNode, so a marked child of an unmarked folder records that
        // folder for expansion.
        if (checked && !((FileTreeNode)newTreeNode.getParent()).isChecked()) {
            expandPaths.add(treeNode);
        }

        return newTreeNode;
    }

    /**
     * Linear search by exact, case-sensitive name; the first match wins.
     */
    private FileTreeNode findChild(FileTreeNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            FileTreeNode child = (FileTreeNode)parent.getChildAt(i);
            if (child.getName().equals(name)) return child;
        }
        return null;
    }

    /**
     * Returns false below a checked node, so only the topmost checked node of a branch is marked,
     * matching what collectExclusions records. Otherwise it matches selections by equality or
     * directory prefix; e.g. parent lib and name a.jar give lib/a.jar, matched by selection lib
     * but not by lib2.
     */
    private boolean isMarked(FileTreeNode treeNode, String name) {
        if (treeNode.isCheckedOrUnderChecked() || exclusions == null) return false;
        String parentPath = treeNode.getFile().getPath();
        // The root's file is "" and the install directory's is ".", so names directly under them
        // are compared bare.
        boolean isRoot = parentPath.length() == 0 || parentPath.equals(".");
        String filePath = isRoot ? name : new File(treeNode.getFile(), name).getPath();
        List<SelectionList.Selection> selections = exclusions.getSelections();
        for (SelectionList.Selection selection : selections) {
            String selectionPath = selection.getPath(false);
            String prefix = selectionPath + File.separator;
            if (filePath.equals(selectionPath) || filePath.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * excludeSuffixFilter is iterated without a null check, so callers passing exclusions must
     * pass a list too. E.g. projectPath lib, parent lib/sub, name x.txt: rootIndex 3 becomes 4 to
     * drop the separator, giving sub/x.txt; with parent lib itself the result is just x.txt.
     */
    private boolean isExcluded(FileTreeNode treeNode, String name, SelectionList exclusions, List<String> excludeSuffixFilter, String projectPath) {
        // path of the file relative to the scanned directory's position in the tree
        String parentPath = treeNode.getFile().getPath();
        // A projectPath of "." has no prefix to strip from a deeper parent, so stripping starts at
        // 0; when both are "." the index 1 strips the whole parent.
        int rootIndex = projectPath.equals(".") && !parentPath.equals(".") ? 0 : projectPath.length();
        if (rootIndex > 0 && rootIndex < parentPath.length()) rootIndex++;
        String relativeParentPath = parentPath.substring(rootIndex);
        String filePath = relativeParentPath + (relativeParentPath.length() == 0 ? "" : File.separator) + name;
        List<SelectionList.Selection> selections = exclusions.getSelections();
        for (SelectionList.Selection selection : selections) {
            String selectionPath = selection.getPath(false);
            String prefix = selectionPath + File.separator;
            if (filePath.equals(selectionPath) || filePath.startsWith(prefix)) {
                return true;
            }
        }
        // Suffixes match the bare name, e.g. suffix .bak excludes notes.bak at any depth of the
        // scan.
        for (String suffix : excludeSuffixFilter) {
            if (name.endsWith(suffix)) return true;
        }
        return false;
    }

    /**
     * Records each checked node's path and launcher flag without descending into it; unchecked
     * directories are searched recursively and unchecked files ignored.
     */
    private void collectExclusions(FileTreeNode treeNode) {
        for (int i = 0; i < treeNode.getChildCount(); i++) {
            FileTreeNode childNode = (FileTreeNode)treeNode.getChildAt(i);
            if (childNode.isChecked()) {
                SelectionList.Selection s = new SelectionList.Selection(mainFrame.getProject());
                s.setPath(childNode.getFile().getPath());
                s.setLauncher(childNode.isLauncher());
                exclusions.getSelections().add(s);
            } else if (childNode.isDirectory()) {
                collectExclusions(childNode);
            }
        }
    }
}
