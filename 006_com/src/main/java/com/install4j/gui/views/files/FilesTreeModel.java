/*
 * Keeps the files tree in sync with the project's FilesSettings. readConfig clears the tree and
 * rebuilds it: each mount point's resolved location is split on / and \ into nested folder nodes,
 * and each entry is attached as a content node under its mount point's folder. synchronizeConfig
 * goes the other way: it clears the settings and walks the tree in preorder, rebuilding mount
 * points from folder paths and pointing every content entry at its parent folder's mount point.
 * pathToId is filled by readConfig and extended during synchronization, so the same path keeps the
 * same mount point id across a write. Edits such as newFolder, addDirEntry and deleteNode change
 * nodes and fire the matching model events.
 */
package com.install4j.gui.views.files;

import com.install4j.config.FilesSettings;
import com.install4j.config.InstallerProject;
import com.install4j.config2.DirEntry;
import com.install4j.config2.FileEntry;
import com.install4j.config2.FileEntryBase;
import com.install4j.config2.MountPoint;
import com.install4j.gui.views.common.filenodes.ContentTreeNode;
import com.install4j.gui.views.common.filenodes.DirContentTreeNode;
import com.install4j.gui.views.common.filenodes.FileContentTreeNode;
import com.install4j.gui.views.common.filenodes.FilesTreeNode;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FilesTreeModel extends DefaultTreeModel {
    private FilesControl filesControl;
    /**
     * Maps a resolved location string to a mount point id.
     */
    private Map pathToId;

    public FilesTreeModel(FilesControl filesControl) {
        super(new MountPointTreeNode("Installation directory"));
        this.filesControl = filesControl;
        this.pathToId = new HashMap();
    }

    public void synchronizeConfig() {
        FilesSettings filesSettings = getConfig().getFilesSettings();
        // The settings are emptied first and refilled only at the end, so the written config
        // reflects exactly what the tree holds.
        filesSettings.clearMountPoints();
        filesSettings.clearEntries();

        List mountPoints = new ArrayList();
        List entryConfigs = new ArrayList();
        Enumeration nodeEnumeration = ((FilesTreeNode) root).preorderEnumeration();
        // The root, the installation directory, is skipped and gets no mount point of its own.
        nodeEnumeration.nextElement();
        while (nodeEnumeration.hasMoreElements()) {
            FilesTreeNode node = (FilesTreeNode) nodeEnumeration.nextElement();
            if (node.getParent() != null) {
                // Every folder node gets a mount point, even one with no content. Preorder visits
                // a folder before its contents, so writeEntryToConfig later finds that mount point
                // already in the list.
                if (node instanceof MountPointTreeNode) {
                    getOrCreateMountPointConfig(mountPoints, (MountPointTreeNode) node);
                } else if (node instanceof ContentTreeNode) {
                    writeEntryToConfig(mountPoints, entryConfigs, (ContentTreeNode) node);
                }
            }
        }
        filesSettings.addMountPoints(mountPoints);
        filesSettings.addEntries(entryConfigs);
    }

    public void readConfig() {
        // The map is cleared so that only the mount points just read are remembered.
        pathToId.clear();
        FilesTreeNode root = (FilesTreeNode) this.root;
        root.removeAllChildren();
        nodeStructureChanged(root);
        FilesSettings filesSettings = getConfig().getFilesSettings();
        // Mount points are added before entries so that empty folders also appear; the entry loop
        // then reaches the same folder node again through addMountPoint.
        for (Iterator it = filesSettings.getMountPoints().iterator(); it.hasNext();) {
            MountPoint mountPoint = (MountPoint) it.next();
            pathToId.put(mountPoint.getResolvedLocation(false), mountPoint.getId());
            addMountPoint(mountPoint);
        }
        for (Iterator it = filesSettings.getEntries().iterator(); it.hasNext();) {
            FileEntryBase fileEntryBase = (FileEntryBase) it.next();
            FilesTreeNode mountPointNode = addMountPoint(filesSettings.findMountPoint(fileEntryBase.getMountPoint()));
            if (fileEntryBase instanceof DirEntry) {
                DirEntry dirConfig = (DirEntry) fileEntryBase;
                addDirEntry(dirConfig, mountPointNode);
            } else if (fileEntryBase instanceof FileEntry) {
                FileEntry fileConfig = (FileEntry) fileEntryBase;
                addFileEntry(fileConfig, mountPointNode);
            }
        }
        // nodeChanged is then fired for every node, children before parents, so the tree refreshes
        // each row for its rebuilt label.
        filesControl.getTree().expandPath(new TreePath(this.root));
        Enumeration nodeEnumeration = ((DefaultMutableTreeNode) this.root).depthFirstEnumeration();
        while (nodeEnumeration.hasMoreElements()) {
            TreeNode node = (TreeNode) nodeEnumeration.nextElement();
            nodeChanged(node);
        }
    }

    public void deleteNode(FilesTreeNode node) {
        FilesTreeNode parent = (FilesTreeNode) node.getParent();
        // The index is taken before removal because nodesWereRemoved needs the old position.
        int index = parent.getChildIndex(node);
        parent.remove(node);
        nodesWereRemoved(parent, new int[]{index}, new Object[]{node});
    }

    public TreePath newFolder(final MountPointTreeNode node) {
        // The first free name is chosen: "New Folder", then "New Folder (2)", and so on. For
        // example, if the first two exist, the result is "New Folder (3)". Only folder children
        // count as taken.
        int i = 0;
        String folderName;
        do {
            i++;
            String s = "";
            if (i > 1) {
                s = " (" + i + ")";
            }
            folderName = "New Folder" + s;
        } while (containsFolder(node, folderName));
        MountPointTreeNode newFolder = new MountPointTreeNode(folderName);
        node.add(newFolder);
        childNodeAppended(node);
        return new TreePath(newFolder.getPath());
    }

    public FilesTreeNode addMountPoint(MountPoint mountPoint) {
        String location = mountPoint.getResolvedLocation(false);
        // Example: "lib/ext" or "lib\ext" yields a node lib and, beneath it, a node ext, and only
        // ext gets the mount point's mode. An empty location adds nothing and returns the root.
        StringTokenizer st = new StringTokenizer(location, "/\\");
        FilesTreeNode parent = (FilesTreeNode) root;
        while (st.hasMoreTokens()) {
            parent = addDirectory(parent, st.nextToken(), !st.hasMoreTokens(), mountPoint);
        }
        return parent;
    }

    public void addDirEntry(DirEntry dirEntry, FilesTreeNode parent) {
        parent.add(new DirContentTreeNode(dirEntry));
        childNodeAppended(parent);
    }

    public void addFileEntry(FileEntry fileEntry, FilesTreeNode parent) {
        parent.add(new FileContentTreeNode(fileEntry));
        childNodeAppended(parent);
    }

    private void childNodeAppended(FilesTreeNode parent) {
        // The new child is taken to be the last one, which holds because add appends.
        nodesWereInserted(parent, new int[]{parent.getChildCount() - 1});
        filesControl.getTree().expandPath(new TreePath(parent.getPath()));
    }

    private FilesTreeNode addDirectory(FilesTreeNode parent, String dirName, boolean isLast, MountPoint mountPoint) {
        // A child equal to the new node is reused, so paths that share a prefix share its nodes.
        MountPointTreeNode child = (MountPointTreeNode) getOrAddChildNode(parent, new MountPointTreeNode(dirName));
        // Intermediate folders keep their own mode; only the end of the path takes the mount
        // point's mode.
        if (isLast) {
            child.setMode(mountPoint.getMode());
        }
        return child;
    }

    private FilesTreeNode getOrAddChildNode(FilesTreeNode parent, FilesTreeNode child) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            FilesTreeNode existing = (FilesTreeNode) parent.getChildAt(i);
            if (existing.equals(child)) {
                return existing;
            }
        }
        parent.add(child);
        childNodeAppended(parent);
        return child;
    }

    private boolean containsFolder(MountPointTreeNode node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeNode child = node.getChildAt(i);
            if (child instanceof MountPointTreeNode && ((MountPointTreeNode) child).getName().equals(name))
                return true;
        }
        return false;
    }

    private MountPoint getOrCreateMountPointConfig(List mountPoints, MountPointTreeNode mpNode) {
        String pathName = mpNode.getPathName();
        for (Iterator it = mountPoints.iterator(); it.hasNext();) {
            MountPoint mountPoint = (MountPoint) it.next();
            if (mountPoint.getResolvedLocation(false).equals(pathName))
                return mountPoint;
        }

        // An id seen earlier for this path is reused. When the path has no known id, the id the
        // new MountPoint reports is recorded so that later writes keep it.
        String mountPointId = (String) pathToId.get(pathName);
        MountPoint mountPoint = new MountPoint(getConfig(), mountPointId);
        if (mountPointId == null) {
            pathToId.put(pathName, mountPoint.getId());
        }
        mountPoint.setLocation(pathName);
        mountPoint.setMode(mpNode.getMode());
        mountPoints.add(mountPoint);
        return mountPoint;
    }

    private InstallerProject getConfig() {
        return filesControl.getSection().getFrame().getConfig();
    }

    private void writeEntryToConfig(List mountPoints, List filesConfigs, ContentTreeNode contentNode) {
        // The parent of a content node must be a folder node, or the cast fails; thanks to the
        // preorder walk, its mount point is normally already in the list.
        MountPoint mountPoint = getOrCreateMountPointConfig(mountPoints, (MountPointTreeNode) contentNode.getParent());
        FileEntryBase entry = contentNode.getConfig();
        // This changes the entry object the node holds, linking it to the mount point by id.
        entry.setMountPoint(mountPoint.getId());
        filesConfigs.add(entry);
    }
}
