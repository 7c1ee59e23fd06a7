/*
 * Builds a checkable tree of the installation directory from a source tree of mount points,
 * configured files and on-disk directories, and converts it to and from a list of selected
 * location entries. readFileTreeConfig shows a placeholder, then a background thread builds a
 * fresh root, marking nodes selected where a saved entry covers their path, and installs it on the
 * Swing event thread. The ready flag is false during that load, so saveFileTreeConfig does nothing
 * and nodes fire no modification events until the new root is in place. saveFileTreeConfig walks
 * the tree and records each topmost selected node as one entry.
 */
package com.install4j.gui.views.common.fileselection;

import com.welneria.framework.gui.checktree.CheckTree;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config2.AbstractEntryList;
import com.install4j.config2.DirEntry;
import com.install4j.config2.Launcher;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.filenodes.DirContentTreeNode;
import com.install4j.gui.views.common.filenodes.FileContentTreeNode;
import com.install4j.gui.views.common.filenodes.FilesTreeNode;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FileSelectionModel extends DefaultTreeModel {

    private FileSelectionModificationListener modificationListener;
    private CheckTree checkTree;
    private boolean showFiles = true;
    private FileFilter fileFilter;
    private boolean filterExcludeConfigs;
    /**
     * Parents that hold a preselected child under an unselected parent; the tree expands them
     * after loading so those selections are visible.
     */
    private List expandedNodes;
    /**
     * False while a load is in progress; checked by saveFileTreeConfig and by
     * FileSelectionNode.setSelected.
     */
    private boolean ready = false;
    /**
     * Entry list consulted during loading to preselect nodes, and rewritten on save.
     */
    private AbstractEntryList fileTreeConfig;
    private Install4JFrame frame;

    public FileSelectionModel(Install4JFrame frame, FileSelectionModificationListener modificationListener, boolean filterExcludeConfigs) {
        super(null);
        this.frame = frame;
        // The root is created here, after super(null), because the node needs this model passed to
        // it.
        this.setRoot(FileSelectionNode.createRootNode(this));
        this.modificationListener = modificationListener;
        this.filterExcludeConfigs = filterExcludeConfigs;
        expandedNodes = new ArrayList();
    }

    public CheckTree getTree() {
        return checkTree;
    }

    public FileSelectionModificationListener getModificationListener() {
        return modificationListener;

    }

    public boolean isReady() {
        return ready;
    }

    public void setTree(CheckTree checkTree) {
        this.checkTree = checkTree;
    }

    public void setShowFiles(boolean showFiles) {
        this.showFiles = showFiles;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * Sets the entry list first because the background read consults it in childExcluded, then
     * swaps the visible tree for a single placeholder and turns off editing and root handles until
     * the new root arrives.
     */
    public void readFileTreeConfig(AbstractEntryList fileTreeConfig, final MountPointTreeNode rootSourceNode, final boolean includeLaunchers) {
        this.fileTreeConfig = fileTreeConfig;
        this.ready = false;
        //remove all nodes
        if (checkTree != null) {
            checkTree.stopEditing();
        }
        FileSelectionNode dummy = (FileSelectionNode) this.root;
        dummy.removeAllChildren();
        // A plain node, not a FileSelectionNode; it lives only under the old root and is dropped
        // when syncReadFileTreeConfig installs a new root.
        dummy.add(new DefaultMutableTreeNode(" Please wait ..."));
        nodeStructureChanged(dummy);
        if (checkTree != null) {
            checkTree.setShowsRootHandles(false);
            checkTree.setEditable(false);
        }

        // Directory scanning happens on this thread, so the method returns at once and the tree
        // keeps showing the placeholder.
        Thread readThread = new Thread() {
            public void run() {
                syncReadFileTreeConfig(rootSourceNode, includeLaunchers);
            }
        };
        readThread.start();
    }

    /**
     * Stores the list even when not ready, but only rewrites it once a load has finished, so the
     * placeholder tree does not wipe the saved entries.
     */
    public void saveFileTreeConfig(AbstractEntryList fileTreeConfig) {
        this.fileTreeConfig = fileTreeConfig;

        if (!ready) {
            return;
        }

        // Entries are rebuilt from scratch; an empty selection leaves the list empty.
        fileTreeConfig.getEntries().clear();
        save((FileSelectionNode) root);
    }

    /**
     * Synchronized so overlapping loads build their trees one after the other and do not share
     * expandedNodes mid-build. Nodes hang under a new root that is not yet shown, so building does
     * not touch the displayed tree.
     */
    public synchronized void syncReadFileTreeConfig(MountPointTreeNode rootSourceNode, boolean includeLaunchers) {
        expandedNodes.clear();

        final FileSelectionNode newRoot = FileSelectionNode.createRootNode(this);

        newRoot.removeAllChildren();

        try {
            read(newRoot, rootSourceNode);

            // Launcher executables are added after the real content, so they only fill places
            // where no child of that name was found.
            addAditionalPaths(newRoot, includeLaunchers ? createLauncherPaths() : null);

        } finally {
            // Copied because expandedNodes is cleared by the next load, possibly before this
            // queued task runs.
            final List nodesToExpand = new ArrayList(expandedNodes);
            if (checkTree != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        boolean wasDisabled = !checkTree.isEnabled();
                        if (wasDisabled) {
                            checkTree.setEnabled(true);
                        }

                        checkTree.setShowsRootHandles(true);
                        setRoot(newRoot);
                        checkTree.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
                        expandNodes(nodesToExpand);
                        checkTree.setEditable(true);
                        if (wasDisabled) {
                            checkTree.setEnabled(false);
                        }
                        // ready is set once the new root is installed.
                        ready = true;
                    }
                });
            } else {
                setRoot(newRoot);
                ready = true;
            }
        }
    }

    /**
     * Collects one array of path segments per non-external launcher, splitting on either slash or
     * backslash, e.g. "bin/app" becomes {"bin", "app"}.
     */
    private List createLauncherPaths() {
        List launcherPathList = new ArrayList();
        for (Iterator iterator = frame.getConfig().getLaunchersSection().getLaunchers().iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher) iterator.next();
            if (launcher.isExternal()) {
                continue;
            }
            String s = launcher.getExecutablePath(false);
            launcherPathList.add(s.split("/|\\\\"));
        }
        return launcherPathList;
    }

    /**
     * For each launcher path, walks its directory segments down from the root by name and skips
     * the launcher if any directory is missing. Otherwise the last segment is added as a launcher
     * node unless a child of that name exists, starting selected when a saved entry covers it.
     * Example: {"bin", "app"} adds app under an existing bin node.
     */
    private void addAditionalPaths(FileSelectionNode newRoot, List launcherPathList) {
        if (launcherPathList == null) {
            return;
        }
        OUTER: for (Iterator iterator = launcherPathList.iterator(); iterator.hasNext();) {
            String[] p = (String[]) iterator.next();
            FileSelectionNode parent = newRoot;
            for (int i = 0; i < p.length-1; i++) {
                String pathElement = p[i];
                parent = getChildNodeByName(parent, pathElement);
                if (parent == null) {
                    continue OUTER;
                }
            }
            String name = p[p.length - 1];
            FileSelectionNode existingChildNode = getChildNodeByName(parent, name);
            if (existingChildNode == null) {
                boolean excluded = childExcluded(parent, name);
                FileSelectionNode newChild = new FileSelectionNode(this, name, null, false, excluded, true);
                parent.add(newChild);
                if (excluded && !parent.isSelected()) {
                    expandedNodes.add(parent);
                }
            }
        }
    }

    /**
     * Recursively mirrors the source tree: mount points become directory nodes and are descended
     * into, file entries become file nodes named after the file when files are shown, and
     * directory entries merge that disk directory's contents straight into the current node
     * instead of adding a node for the directory itself.
     */
    private void read(FileSelectionNode parent, MountPointTreeNode sourceParent) {
        FilesTreeNode sourceChild;
        for (int i = 0; i < sourceParent.getChildCount(); i++) {
            sourceChild = (FilesTreeNode) sourceParent.getChildAt(i);

            if (sourceChild instanceof MountPointTreeNode) {
                MountPointTreeNode mp = (MountPointTreeNode) sourceChild;
                FileSelectionNode newChild = addChild(parent, mp.getName(), null, true);
                read(newChild, mp);
            } else if (sourceChild instanceof FileContentTreeNode && showFiles) {
                FileContentTreeNode fcn = (FileContentTreeNode) sourceChild;
                File f = new File(fcn.getConfig().getFile(false));
                addChild(parent, f.getName(), f, false);
            } else if (sourceChild instanceof DirContentTreeNode) {
                DirEntry dirEntry = (DirEntry) ((DirContentTreeNode) sourceChild).getConfig();
                String fileName = dirEntry.getFile(true);
                // An entry with a blank path is ignored.
                if (fileName.trim().length() > 0) {
                    File file = Install4JCompiler.fileRelativeToInstall4JConfig(fileName, frame.getConfig());
                    if (filterExcludeConfigs) {
                        // The current node's path is passed so exclude patterns are matched
                        // relative to where the directory is mounted.
                        addDirectory(parent, file, dirEntry.getExcludeEntries(), dirEntry.getExcludeSuffixList(), parent.getFile().getPath());
                    } else {
                        addDirectory(parent, file, null, null, null);
                    }
                }
            }
        }
    }

    /**
     * listFiles returns null when dir is not a readable directory, which ends this branch quietly.
     */
    private void addDirectory(FileSelectionNode parent, File dir, AbstractEntryList excludeEntries, List excludeSuffixes, String path) {
        File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
        File file;
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            boolean isDir = file.isDirectory();
            // With files hidden, only directories are kept.
            if (showFiles || isDir) {
                FileSelectionNode newChild = addChild(parent, file.getName(), file, isDir, excludeEntries, excludeSuffixes, path);
                // Descends only into directories that were actually added; an excluded or filtered
                // directory drops its whole subtree.
                if (isDir && newChild != null) {
                    addDirectory(newChild, file, excludeEntries, excludeSuffixes, path);
                }
            }
        }
    }

    /**
     * Nodes are expanded in the order collected; null entries are skipped.
     */
    private void expandNodes(List nodes) {
        for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            FileSelectionNode node = (FileSelectionNode) iterator.next();
            if (node != null) {
                checkTree.expandPath(new TreePath(node.getPath()));
            }
        }
    }

    private FileSelectionNode addChild(FileSelectionNode parent, String name, File file, boolean isDir) {
        return addChild(parent, name, file, isDir, null, null, null);
    }

    /**
     * Returns null when the child is dropped by a directory entry's exclude rules or, for files,
     * by the file filter; otherwise returns the node, reusing an existing child of the same name
     * so content from several sources merges into one folder.
     */
    private FileSelectionNode addChild(FileSelectionNode parent, String name, File file, boolean isDir, AbstractEntryList excludeEntries, List excludeSuffixes, String path) {
        if (excludeEntries != null && childExcludedByDirConfig(parent, name, excludeEntries, excludeSuffixes, path)) {
            return null;
        }

        if (!isDir && fileFilter != null) {
            // The filter sees only the bare name wrapped in a File, not the real path on disk.
            if (!fileFilter.accept(new File(name))) {
                return null;
            }
        }

        // A true result becomes the node's initial selected state: a saved entry covers this path.
        boolean excluded = childExcluded(parent, name);
        FileSelectionNode newChild = getChildNodeByName(parent, name);
        if (newChild == null) {
            newChild = new FileSelectionNode(this, name, file, isDir, excluded, false);
        }
        // DefaultMutableTreeNode.add on a node already under this parent moves it to the end
        // rather than adding it twice.
        parent.add(newChild);
        // The parent is recorded for expansion only when the preselected child is not already
        // hidden under a selected parent.
        if (excluded && !((FileSelectionNode) newChild.getParent()).isSelected()) {
            expandedNodes.add(parent);
        }
        return newChild;
    }

    /**
     * Linear scan returning the first child with an equal, case-sensitive name, or null.
     */
    private FileSelectionNode getChildNodeByName(FileSelectionNode parent, String name) {
        FileSelectionNode child;
        for (int i = 0; i < parent.getChildCount(); i++) {
            child = (FileSelectionNode) parent.getChildAt(i);
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * True when a saved entry's location equals the child's relative path or is a directory prefix
     * of it, e.g. entry lib matches lib/a.jar but not library. False when this node or an ancestor
     * is already selected, since that selection covers the child, and when no entry list is set.
     */
    private boolean childExcluded(FileSelectionNode node, String childName) {
        if (!node.hasSelectedAncestor() && fileTreeConfig != null) {
            String path = node.getFile().getPath();
            // The root's path is ".", so its children use their bare name rather than ./name.
            if (path.length() == 0 || path.equals(".")) {
                path = childName;
            } else {
                path = new File(node.getFile(), childName).getPath();
            }
            for (Iterator iterator = fileTreeConfig.getEntries().iterator(); iterator.hasNext();) {
                AbstractEntryList.LauncherEntry le = (AbstractEntryList.LauncherEntry) iterator.next();
                String location = le.getLocation(false);
                String prefix = location + File.separator;
                if (path.equals(location) || path.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Matches the child against a directory entry's exclusions using a path relative to the node
     * where that directory was mounted (newPath). The mount path and its separator are stripped:
     * with newPath lib and node lib/ext, 3 grows to 4 and leaves ext, giving ext/x.jar for child
     * x.jar; at the mount node itself only the child name remains. A match is an exclude location
     * equal to or a directory prefix of that path, or a suffix ending the child name.
     */
    private boolean childExcludedByDirConfig(FileSelectionNode node, String childName, AbstractEntryList el, List suffixes, String newPath) {
        String path = node.getFile().getPath();
        int basePathLen = 0;
        // A mount path of "." for a deeper node strips nothing, because paths under the root carry
        // no leading ./ part.
        if (!newPath.equals(".") || path.equals(".")) {
            basePathLen = newPath.length();
            if (basePathLen > 0 && (basePathLen < path.length())) {
                basePathLen++;
            }
        }
        path = path.substring(basePathLen);
        path = path + (path.length() == 0 ? "" : File.separator) + childName;

        for (Iterator iterator = el.getEntries().iterator(); iterator.hasNext();) {
            AbstractEntryList.LauncherEntry le = (AbstractEntryList.LauncherEntry) iterator.next();
            String pattern = le.getLocation(false);
            String prefix = pattern + File.separator;
            if (path.equals(pattern) || path.startsWith(prefix)) {
                return true;
            }
        }
        Object object;
        // Suffixes are tested against the bare child name only.
        for (Iterator iterator = suffixes.iterator(); iterator.hasNext();) {
            object = iterator.next();
            if (childName.endsWith((String) object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first: a selected node becomes one entry with its relative path and launcher flag and
     * its children are not visited; an unselected directory is searched further; unselected files
     * produce nothing. Selecting lib therefore stores just lib.
     */
    private void save(FileSelectionNode node) {
        FileSelectionNode child;
        AbstractEntryList.LauncherEntry le;
        for (int i = 0; i < node.getChildCount(); i++) {
            child = (FileSelectionNode) node.getChildAt(i);

            if (child.isSelected()) {
                le = new AbstractEntryList.LauncherEntry(frame.getConfig());
                le.setLocation(child.getFile().getPath());
                le.setLauncher(child.isLauncher());
                fileTreeConfig.getEntries().add(le);
            } else if (child.isDirectory()) {
                save(child);
            }
        }
    }


}
