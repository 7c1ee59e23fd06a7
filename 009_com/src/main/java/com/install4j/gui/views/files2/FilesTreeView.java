/*
 * Tree model that maps the project's DistributionTree to nodes and back. Child 0 of the model root
 * is always the default directory node, and children 1 onward are root nodes, one per extra
 * installation root. reload clears the tree and rebuilds it from the roots, mount points and
 * entries. Each mount point becomes a chain of Unix path folders under its root, and each entry
 * becomes a leaf under its mount's folder. discardChanges walks the tree the other way, rebuilding
 * the mount points from the folders and rewriting every entry's mount id. idByPath remembers the
 * mount id for each (root id, location) pair, so a mount that is rebuilt keeps its id.
 */
package com.install4j.gui.views.files2;

import com.install4j.config.DistributionTree;
import com.install4j.config.Project;
import com.install4j.beans.DirEntry;
import com.install4j.beans.Entry;
import com.install4j.beans.FileEntry;
import com.install4j.beans.MountPoint;
import com.install4j.gui.views.nodes.DefaultDirNode;
import com.install4j.gui.views.nodes.InstallFileNode;
import com.install4j.gui.views.nodes.ProjectFileNode;
import com.install4j.gui.views.nodes.ScanNode;
import com.install4j.gui.views.nodes.UnixPathNode;
import com.install4j.gui.views.tree.EntryNode;
import com.install4j.gui.views.tree.EntryTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FilesTreeView extends EntryTreeModel {

    private FilesStep step;
    /**
     * Key is (root id, location), with "" as the root id for the default directory; the value is
     * the mount point id.
     */
    private Map<PathKey, String> idByPath;

    public FilesTreeView(FilesStep step) {
        super(step);
        // Runs before step and idByPath are assigned; rebuildRootNodes uses neither, and it gives
        // the empty model its default directory node.
        rebuildRootNodes(null);
        this.step = step;
        idByPath = new HashMap<PathKey, String>();
    }

    @Override
    public void reload() {
        // Cleared first so that ids recorded for an earlier project state are not reused.
        idByPath.clear();
        DistributionTree bundleSettings = getProject().getResourceList();
        rebuildRootNodes(bundleSettings.getRoots());
        // Nodes are created for every mount point, even one with no entries, so empty folders and
        // their modes survive a reload.
        for (MountPoint mountPoint : bundleSettings.getMountPoints()) {
            idByPath.put(new PathKey(mountPoint.getRoot(), mountPoint.getLocation(false)), mountPoint.getId());
            findOrCreateNode(mountPoint);
        }
        for (Entry entry : bundleSettings.getEntries()) {
            // Each entry is placed under the folder of its mount: a DirEntry gets a ScanNode
            // through addFileNode, and a FileEntry gets a ProjectFileNode through addContentNode.
            MountPoint mountPoint = bundleSettings.findMountPoint(entry.getMountId());
            EntryNode listEntry = findOrCreateNode(mountPoint);
            if (entry instanceof DirEntry) {
                addFileNode((DirEntry) entry, listEntry);
            } else if (entry instanceof FileEntry) {
                addContentNode((FileEntry) entry, listEntry);
            }
        }
        expandAll();
        refreshAllNodes();
    }

    private void rebuildRootNodes(List<com.install4j.beans.Root> roots) {
        EntryNode rootNode = (EntryNode) root;
        rootNode.removeAllChildren();
        // The default directory node always goes first, because findRootNode, collectRootIds and
        // FilesStep.getDefaultParent all depend on index 0 being this node.
        rootNode.add(new DefaultDirNode());
        if (roots != null) {
            for (com.install4j.beans.Root installRoot : roots) {
                rootNode.add(new InstallFileNode(installRoot));
            }
        }
        nodeStructureChanged(rootNode);
    }

    @Override
    protected String nameFor(Object userObject) {
        // New root nodes start with a placeholder installer variable as their name; new folders
        // start as "New Folder".
        if (userObject instanceof com.install4j.beans.Root) return "${installer:myRootDir}";
        else return "New Folder";
    }

    @Override
    protected EntryNode createNode(String name, Object userObject) {
        if (userObject instanceof com.install4j.beans.Root) {
            com.install4j.beans.Root root = (com.install4j.beans.Root) userObject;
            // The edited name is written into the Root bean, so the bean saved by collectRootIds
            // carries the name shown in the tree.
            root.setName(name);
            return new InstallFileNode(root);
        } else return new UnixPathNode(name);
    }


    private EntryNode findOrCreateNode(MountPoint mountPoint) {
        String location = mountPoint.getLocation(false);
        // Splits on both slash and backslash and skips empty segments, so "lib\ext/native" becomes
        // lib, ext, native. Only the last folder takes the mount's mode, and an empty location
        // returns the root node itself.
        StringTokenizer tokens = new StringTokenizer(location, "/\\");
        EntryNode startNode = findRootNode(mountPoint.getRoot());
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            startNode = findOrCreateChild(startNode, token, !tokens.hasMoreTokens(), mountPoint);
        }
        return startNode;
    }

    private EntryNode findRootNode(String mountRoot) {
        // An empty root id means the default directory. The search starts at index 1 to skip that
        // node, and an id that matches no root also falls back to the default directory.
        if (mountRoot.length() > 0) {
            int rootNodeIndex = root.getChildCount();
            for (int i = 1; i < rootNodeIndex; i++) {
                InstallFileNode rootNode = (InstallFileNode) root.getChildAt(i);
                if (rootNode.getFile().getId().equals(mountRoot)) return rootNode;
            }
        }
        return (EntryNode) root.getChildAt(0);
    }

    private void addFileNode(DirEntry dirEntry, EntryNode listEntry) {
        ScanNode fileNode = new ScanNode(dirEntry);
        listEntry.add(fileNode);
        notifyInserted(listEntry);
    }

    private void addContentNode(FileEntry fileEntry, EntryNode listEntry) {
        ProjectFileNode fileNode = new ProjectFileNode(fileEntry);
        listEntry.add(fileNode);
        notifyInserted(listEntry);
    }

    private EntryNode findOrCreateChild(EntryNode parent, String value, boolean lastElement, MountPoint mountPoint) {
        // An existing child equal to the new node is reused, so mounts that share a path prefix
        // share its folder nodes.
        UnixPathNode unixPathNode = (UnixPathNode)addChildIfAbsent(parent, new UnixPathNode(value));
        if (lastElement) {
            unixPathNode.setFileMode(mountPoint.getMode());
        }
        return unixPathNode;
    }

    private EntryNode addChildIfAbsent(EntryNode parent, EntryNode candidate) {
        // Linear scan; the candidate is only inserted, with listeners notified, when no equal
        // child exists.
        for (int i = 0; i < parent.getChildCount(); i++) {
            EntryNode child = (EntryNode) parent.getChildAt(i);
            if (child.equals(candidate)) return child;
        }
        parent.add(candidate);
        notifyInserted(parent);
        return candidate;
    }

    private MountPoint findOrCreateEntry(List<MountPoint> mounts, EntryNode entry) {
        // path[0] is the model root, so path[1] is the top-level node that decides the root id: a
        // root's file id, or "" for the default directory.
        Object[] path = entry.getPath();
        EntryNode pathNode = (EntryNode)path[1];
        String id;
        if (pathNode instanceof InstallFileNode) {
            id = ((InstallFileNode) pathNode).getFile().getId();
        } else id = "";

        String mountPath;
        // A data node sitting directly under a top-level node has a non-folder parent, so its
        // mount gets location "".
        if (entry instanceof UnixPathNode) {
            mountPath = ((UnixPathNode)entry).getRelativePath();
        } else {
            mountPath = "";
        }

        // Reuses a mount already collected in this pass for the same root and location, so several
        // entries in one folder share one mount point.
        for (MountPoint mount : mounts) {
            if (mount.getRoot().equals(id) && mount.getLocation(false).equals(mountPath)) return mount;
        }
        PathKey pathKey = new PathKey(id, mountPath);
        // Reuses the id recorded for this path; when none is recorded, the id the new MountPoint
        // reports is stored, so later passes give the same path the same id.
        String mountId = idByPath.get(pathKey);
        MountPoint newMountPoint = new MountPoint(getProject(), mountId);
        if (mountId == null) {
            idByPath.put(pathKey, newMountPoint.getId());
        }
        newMountPoint.setRoot(id);
        newMountPoint.setLocation(mountPath);
        if (entry instanceof UnixPathNode) {
            newMountPoint.setMode(((UnixPathNode) entry).getFileMode());
        }
        mounts.add(newMountPoint);
        return newMountPoint;
    }

    private Project getProject() {
        return step.getContext().getMainFrame().getProject();
    }

    private void collectTreeEntries(List<MountPoint> mounts, List<Entry> files) {
        EntryNode root = (EntryNode) this.root;
        Enumeration nodes = root.preorderEnumeration();
        // Skips the model root, which is the first element of the preorder walk.
        nodes.nextElement();
        while (nodes.hasMoreElements()) {
            EntryNode current = (EntryNode) nodes.nextElement();
            // Top-level nodes (the default directory and the roots) have the model root as parent,
            // so they are skipped and produce no mount point of their own.
            if (current == root || current.getParent().getParent() == null) continue;
            if (current instanceof UnixPathNode) {
                // Every folder gets a mount point, including empty ones, so an empty folder and
                // its mode are saved.
                findOrCreateEntry(mounts, current);
            } else if (current instanceof com.install4j.gui.views.nodes.DataNode) {
                addDataEntry(mounts, files, (com.install4j.gui.views.nodes.DataNode) current);
            }
        }
    }

    private void addDataEntry(List<MountPoint> mounts, List<Entry> files, com.install4j.gui.views.nodes.DataNode dataNode) {
        MountPoint mountPoint = findOrCreateEntry(mounts, (EntryNode) dataNode.getParent());
        Entry dirListEntry = dataNode.getData();
        // The entry's mount id is rewritten to match its current parent, so a move in the tree is
        // saved with the entry.
        dirListEntry.setMountId(mountPoint.getId());
        files.add(dirListEntry);
    }

    @Override
    public void discardChanges() {
        DistributionTree bundleSettings = getProject().getResourceList();
        // The project's lists are emptied and then refilled entirely from the tree; anything not
        // represented by a node is dropped.
        bundleSettings.clearRoots();
        bundleSettings.clearMountPoints();
        bundleSettings.clearEntries();
        ArrayList<MountPoint> mountPoints = new ArrayList<MountPoint>();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<com.install4j.beans.Root> roots = new ArrayList<com.install4j.beans.Root>();
        collectRootIds(roots);
        collectTreeEntries(mountPoints, entries);
        bundleSettings.addRoots(roots);
        bundleSettings.addMountPoints(mountPoints);
        bundleSettings.addEntries(entries);
    }

    private void collectRootIds(List<com.install4j.beans.Root> roots) {
        EntryNode root = (EntryNode) this.root;
        int rootNodeCount = root.getChildCount();
        // Starts at 1 to skip the default directory; every later top-level child is expected to be
        // a root node.
        for (int i = 1; i < rootNodeCount; i++) {
            roots.add(((InstallFileNode)root.getChildAt(i)).getFile());
        }
    }

    /**
     * Map key for idByPath. Both fields must be non-null, because equals and hashCode call methods
     * on them; equals also expects to be compared only with another PathKey.
     */
    private static class PathKey {
        private String id;
        private String path;

        private PathKey(String id, String path) {
            this.id = id;
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            PathKey pathKey = (PathKey) o;
            return path.equals(pathKey.path) && id.equals(pathKey.id);
        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            result = 29 * result + path.hashCode();
            return result;
        }
    }
}
