/*
 * Keeps a Swing tree model of file sets, their root directories, folders and file entries in step
 * with the project's resource list, in both directions. refresh rebuilds the nodes from the
 * configuration: a default file set node first, then one node per configured file set with its
 * root directory nodes, then folder chains made from mount point locations, with directory and
 * file entries hung under them. reset walks the tree the other way, clears the resource list and
 * refills it with file sets, roots, mount points and entries gathered from the nodes. The entryIds
 * map, filled by refresh and read during reset, lets reset reuse a mount point id when the same
 * key comes back.
 */
package com.install4j.gui.views.fileentry;

import com.install4j.config.FileDistribution;
import com.install4j.config.Project;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.FileEntry;
import com.install4j.files.FileSet;
import com.install4j.files.MountPoint;
import com.install4j.files.RootFileSet;
import com.install4j.gui.views.nodes.ApplicationNode;
import com.install4j.gui.views.nodes.DefaultFileSetNode;
import com.install4j.gui.views.nodes.DirectoryNode;
import com.install4j.gui.views.nodes.DirectoryProvider;
import com.install4j.gui.views.nodes.ExternalDirectoryNode;
import com.install4j.gui.views.nodes.FileSetNode;
import com.install4j.gui.views.nodes.FileSystemNode;
import com.install4j.gui.views.nodes.InstallDirNode;
import com.install4j.gui.views.nodes.ItemNode;
import com.install4j.gui.views.nodes.KeyedNode;
import com.install4j.gui.views.nodes.PermissionNode;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.EntryTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FileSetTree extends EntryTreeModel {
    private static final int ROOT_LEVEL = 1;
    /**
     * Used as a path index: getPath()[0] is the invisible root, so getPath()[FILE_SET_LEVEL - 1]
     * is the file set node and getPath()[FILE_SET_LEVEL] is the root directory node under it.
     */
    private static final int FILE_SET_LEVEL = 2;
    private static final int FOLDER_LEVEL = 3;
    private FileSetsTreeView context;
    /**
     * Maps (file set id, root id, relative location) to a mount point id; refresh clears and
     * refills it, and createExclusionEntry adds to it when it makes a mount point with no recorded
     * id.
     */
    private Map<EntryKey, String> entryIds;

    public FileSetTree(FileSetsTreeView context) {
        super(context);
        // Runs before context and entryIds are assigned; this works only because the
        // fromConfig=false path never calls getProjectConfig or touches entryIds.
        rebuildTree(false);
        this.context = context;
        entryIds = new HashMap<EntryKey, String>();
    }

    @Override
    public void reset() {
        FileDistribution resourceList = getProjectConfig().getResourceList();
        // Clearing first means the resource list afterwards holds exactly what the tree holds,
        // with nothing left from earlier configuration.
        resourceList.clearAll();

        ArrayList<MountPoint> mountPoints = new ArrayList<MountPoint>();
        ArrayList<AbstractFileEntry> fileEntries = new ArrayList<AbstractFileEntry>();
        ArrayList<RootFileSet> fileEntryFileSets = new ArrayList<RootFileSet>();
        ArrayList<FileSet> fileSets = new ArrayList<FileSet>();
        collectFileSets(fileSets);
        collectFiles(fileEntryFileSets);
        // collectContents fills mountPoints itself, so mount points and the entries that refer to
        // their ids are built in one pass before either list is stored.
        collectContents(mountPoints, fileEntries);
        resourceList.addFileSets(fileSets);
        resourceList.addRoots(fileEntryFileSets);
        resourceList.addMountPoints(mountPoints);
        resourceList.addEntries(fileEntries);

    }

    private void collectFileSets(List<FileSet> fileSets) {
        DefinitionTreeNode root = (DefinitionTreeNode) this.root;
        int childCount = root.getChildCount();
        // Starts at 1 to skip the default file set node that rebuildTree always puts at index 0;
        // only user file sets are stored, each renamed from its node.
        for (int i = 1; i < childCount; i++) {
            FileSetNode child = (FileSetNode) root.getChildAt(i);
            FileSet set = child.getFileSet();
            set.setName(child.getName());
            fileSets.add(set);
        }
    }

    private void collectFiles(List<RootFileSet> fileEntryFileSets) {
        DefinitionTreeNode root = (DefinitionTreeNode) this.root;
        int childCount = root.getChildCount();
        // Unlike collectFileSets this includes index 0, so roots under the default file set node
        // are stored too.
        for (int i = 0; i < childCount; i++) {
            collectFilesFrom(fileEntryFileSets, (KeyedNode) root.getChildAt(i));
        }
    }

    private void collectFilesFrom(List<RootFileSet> fileSetRoots, KeyedNode parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DefinitionTreeNode node = (DefinitionTreeNode) parent.getChildAt(i);
            if (node instanceof DirectoryProvider) {
                RootFileSet rootFileSet = ((DirectoryProvider) node).getDirectory();
                // Ties each root to the key of the file set node it sits under, which
                // addChildNodes later matches to put the root back under the same node.
                rootFileSet.setFileSet(parent.getKey());
                fileSetRoots.add(rootFileSet);
            }
        }
    }

    private void collectContents(List<MountPoint> mountPoints, List<AbstractFileEntry> fileEntries) {
        DefinitionTreeNode originalRoot = (DefinitionTreeNode) root;
        Enumeration e = originalRoot.preorderEnumeration();
        // Skips the invisible root, which preorderEnumeration returns first.
        e.nextElement();
        while (e.hasMoreElements()) {
            DefinitionTreeNode node = (DefinitionTreeNode) e.nextElement();
            // A path longer than three (root, file set, root directory, ...) means the node lies
            // below a root directory; file set and root nodes themselves are handled by
            // collectFileSets and collectFiles.
            if (node.getPath().length > 3) {
                if (node instanceof PermissionNode) {
                    createExclusionEntry(mountPoints, node);
                } else if (node instanceof ItemNode) {
                    collectFileEntry(mountPoints, fileEntries, (ItemNode)node);
                }
            }
        }
    }

    @Override
    public void refresh() {
        // Cleared so that ids from a previous configuration cannot be reused for mount points that
        // no longer exist.
        entryIds.clear();
        FileDistribution resourceList = getProjectConfig().getResourceList();
        rebuildTree(true);

        DefinitionTreeNode parent;
        for (MountPoint mountPoint : resourceList.getMountPoints()) {
            String mountRoot = mountPoint.getRoot();
            String fileSetId = resourceList.getRootPath(mountRoot);
            String location = mountPoint.getLocation(false);
            // Records each mount point id under its key so createExclusionEntry can look it up on
            // the next reset and pass it to the new MountPoint.
            entryIds.put(new EntryKey(fileSetId, mountRoot, location), mountPoint.getId());
            addEntryNode(mountPoint);
        }

        for (AbstractFileEntry fileEntry : resourceList.getEntries()) {
            // addEntryNode finds or creates the folder chain for the entry's mount point;
            // addChildIfAbsent keeps it from duplicating folders already added in the loop above.
            parent = addEntryNode(resourceList.findMountPoint(fileEntry.getMountPoint()));
            if (fileEntry instanceof DirectoryEntry) {
                addContentNode((DirectoryEntry) fileEntry, parent);
            } else if (fileEntry instanceof FileEntry) {
                addFileNode((FileEntry) fileEntry, parent);
            }
        }

        expandAll();
        updateAllNodes();
    }

    private void rebuildTree(boolean fromConfig) {
        DefinitionTreeNode invisibleRoot = (DefinitionTreeNode) root;
        invisibleRoot.removeAllChildren();

        // Added first so it is always child 0, which collectFileSets skips and getDefaultParent
        // reads from.
        DefaultFileSetNode swapInstallDir = new DefaultFileSetNode();
        invisibleRoot.add(swapInstallDir);
        addChildNodes(swapInstallDir, fromConfig);

        // With fromConfig false the tree holds only the default file set node and its
        // InstallDirNode.
        if (fromConfig) {
            for (FileSet fileSet : getProjectConfig().getResourceList().getFileSets()) {
                FileSetNode fileSetNode = new FileSetNode(fileSet);
                addChildNodes(fileSetNode, fromConfig);
                invisibleRoot.add(fileSetNode);
            }
        }
        nodeStructureChanged(invisibleRoot);
    }

    private void addChildNodes(KeyedNode node, boolean fromConfig) {
        if (node instanceof DefaultFileSetNode) {
            // Only the default file set node gets an InstallDirNode.
            node.add(new InstallDirNode());
        }
        if (fromConfig) {
            for (RootFileSet fileSetRoot : getProjectConfig().getResourceList().getRoots()) {
                if (fileSetRoot.getFileSet().equals(node.getKey())) {
                    // A root with an empty location is inserted at index 0 as an
                    // ExternalDirectoryNode; all others are appended as DirectoryNodes in resource
                    // list order.
                    if (fileSetRoot.getLocation(false).length() == 0) {
                        node.insert(new ExternalDirectoryNode(fileSetRoot), 0);
                    } else {
                        node.add(new DirectoryNode(fileSetRoot));
                    }
                }
            }
        }
    }

    @Override
    protected String getBaseName(Object content) {
        // The base text the superclass uses when it names a newly created node; for a RootFileSet,
        // createNode then writes this name into the root's location.
        if (content instanceof FileSet) {
            return "New File Set";
        } else if (content instanceof RootFileSet) {
            return "${installer:myRootDir}";
        } else {
            return "New Folder";
        }
    }

    @Override
    protected DefinitionTreeNode createNode(String name, Object content) {
        if (content instanceof FileSet) {
            FileSet fileSet = (FileSet) content;
            fileSet.setName(name);
            FileSetNode fileSetNode = new FileSetNode(fileSet);
            // A new file set starts with one ExternalDirectoryNode around a fresh RootFileSet of
            // the same project.
            fileSetNode.add(new ExternalDirectoryNode(new RootFileSet(fileSet.getProject())));
            return fileSetNode;
        } else if (content instanceof RootFileSet) {
            RootFileSet fileSetRoot = (RootFileSet) content;
            fileSetRoot.setLocation(name);
            return new DirectoryNode(fileSetRoot);
        } else {
            return new PermissionNode(name);
        }
    }

    private DefinitionTreeNode addEntryNode(MountPoint mountPoint) {
        String directory = mountPoint.getLocation(false);
        // Splits the location on either slash or backslash; for "lib/ext" the walk creates or
        // finds folder "lib", then "ext", and only "ext", the last token, gets the mount point's
        // mode. An empty location yields no tokens and returns the root node itself.
        StringTokenizer st = new StringTokenizer(directory, "/\\");
        DefinitionTreeNode folder = findMountPointNode(mountPoint.getRoot());
        while (st.hasMoreTokens()) {
            folder = getOrAddFolder(folder, st.nextToken(), !st.hasMoreTokens(), mountPoint);
        }
        return folder;
    }

    private DefinitionTreeNode findMountPointNode(String id) {
        // An empty id, or an id that matches no root under any file set, falls back to
        // getDefaultParent.
        if (id.length() > 0) {
            int childCount = this.root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                KeyedNode fileSetNode = (KeyedNode) root.getChildAt(i);
                DefinitionTreeNode node = findChildById(id, fileSetNode);
                if (node != null) return  node;
            }
        }
        return getDefaultParent();
    }

    private DefinitionTreeNode findChildById(String id, KeyedNode parent) {
        // Looks only at direct children of the file set node, i.e. the root directory level.
        int childCount = parent.getChildCount();
        for (int j = 0; j < childCount; j++) {
            DefinitionTreeNode silentInstallerNode = (DefinitionTreeNode) parent.getChildAt(j);
            if (silentInstallerNode instanceof DirectoryProvider) {
                DirectoryProvider directoryProvider = (DirectoryProvider) silentInstallerNode;
                if (directoryProvider.getDirectory().getId().equals(id)) {
                    return silentInstallerNode;
                }
            }
        }
        return null;
    }

    private DefinitionTreeNode getDefaultParent() {
        // Child 0 of the default file set node: the InstallDirNode, unless addChildNodes inserted
        // an ExternalDirectoryNode in front of it.
        return (DefinitionTreeNode)((DefinitionTreeNode) root.getChildAt(0)).getChildAt(0);
    }

    private void addContentNode(DirectoryEntry directoryEntry, DefinitionTreeNode parent) {
        parent.add(new ApplicationNode(directoryEntry));
        fireNodeInserted(parent);
    }

    private void addFileNode(FileEntry fileSystemEntry, DefinitionTreeNode parent) {
        DefinitionTreeNode fileNode = new FileSystemNode(fileSystemEntry);
        parent.add(fileNode);
        fireNodeInserted(parent);
    }

    private DefinitionTreeNode getOrAddFolder(DefinitionTreeNode parent, String location, boolean add, MountPoint entry) {
        // A fresh node is built only to compare against existing children; if an equal one exists,
        // that one is returned and this one is dropped.
        final PermissionNode node = new PermissionNode(location);
        PermissionNode folderNode = (PermissionNode) addChildIfAbsent(parent, node);
        // Only the last folder of a location receives the mount point's mode; intermediate folders
        // keep whatever they have.
        if (add) {
            folderNode.setPermissions(entry.getMode());
        }
        return folderNode;
    }

    private DefinitionTreeNode addChildIfAbsent(DefinitionTreeNode parent, DefinitionTreeNode child) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DefinitionTreeNode theChild = (DefinitionTreeNode) parent.getChildAt(i);
            // Matching uses DefinitionTreeNode equality, and an insert event is fired only when
            // the child is actually added.
            if (theChild.equals(child)) {
                return theChild;
            }
        }
        parent.add(child);
        fireNodeInserted(parent);
        return child;
    }

    private MountPoint createExclusionEntry(List<MountPoint> mountPoints, DefinitionTreeNode folderNode) {
        // For the default file set node the file set id is the empty string.
        KeyedNode fileSetNode = (KeyedNode)folderNode.getPath()[FILE_SET_LEVEL - 1];
        String fileSetId;
        if (fileSetNode instanceof FileSetNode) {
            fileSetId = ((FileSetNode)fileSetNode).getFileSet().getId();
        } else {
            fileSetId = "";
        }

        // Index FILE_SET_LEVEL is the root directory node; when called for an item sitting
        // directly under a root, folderNode is that root itself, giving an empty location.
        DefinitionTreeNode rootFileSetNode = (DefinitionTreeNode) folderNode.getPath()[FILE_SET_LEVEL];
        String rootId;
        if (rootFileSetNode instanceof DirectoryProvider) {
            rootId = ((DirectoryProvider) rootFileSetNode).getDirectory().getId();
        } else {
            rootId = "";
        }
        String location;
        if (folderNode instanceof PermissionNode) {
            location = ((PermissionNode)folderNode).getRelativePath();
        } else {
            location = "";
        }

        // Reuses a mount point already made in this pass with the same root and location, so
        // several items in one folder share one mount point; the file set id is not part of this
        // check.
        for (MountPoint mountPoint : mountPoints) {
            if (mountPoint.getRoot().equals(rootId) && mountPoint.getLocation(false).equals(location)) return mountPoint;
        }
        EntryKey key = new EntryKey(fileSetId, rootId, location);
        String id = entryIds.get(key);
        // id is null when refresh recorded nothing for this key; the id the new MountPoint then
        // reports is stored so later lookups in the same map return it.
        MountPoint mountPoint = new MountPoint(getProjectConfig(), id);
        if (id == null) {
            entryIds.put(key, mountPoint.getId());
        }
        mountPoint.setRoot(rootId);
        mountPoint.setLocation(location);
        // Non-folder nodes such as a root directory keep the MountPoint's own default mode.
        if (folderNode instanceof PermissionNode) {
            mountPoint.setMode(((PermissionNode)folderNode).getPermissions());
        }
        mountPoints.add(mountPoint);
        return mountPoint;
    }

    private Project getProjectConfig() {
        return context.getFrame().getProject();
    }

    private void collectFileEntry(List<MountPoint> mountPoints, List<AbstractFileEntry> fileEntries, ItemNode child) {
        // The mount point for an item comes from its parent folder, or from the root when the item
        // sits directly under it; the entry is then linked by id.
        MountPoint entry = createExclusionEntry(mountPoints, (DefinitionTreeNode) child.getParent());

        AbstractFileEntry fileEntry = child.getItem();
        fileEntry.setMountPoint(entry.getId());
        fileEntries.add(fileEntry);
    }

    /**
     * Key for entryIds; all three parts must be non-null, since equals and hashCode dereference
     * each of them.
     */
    private static class EntryKey {
        private String fileSetId;
        private String parentId;
        private String path;

        private EntryKey(String fileSetId, String parentId, String path) {
            this.fileSetId = fileSetId;
            this.parentId = parentId;
            this.path = path;
        }

        @Override
        public boolean equals(Object obj) {
            EntryKey other = (EntryKey) obj;
            // equals casts without a type check, so it assumes it is only compared with other
            // EntryKeys, as within entryIds.
            return path.equals(other.path) && parentId.equals(other.parentId) && fileSetId.equals(other.fileSetId);

        }

        @Override
        public int hashCode() {
            return 29*(29*parentId.hashCode() + path.hashCode()) + fileSetId.hashCode();
        }
    }
}
