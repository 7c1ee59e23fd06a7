/*
 * Holds a project's distribution definition: file sets, roots, mount points, file and directory
 * entries, and a tree of installation components. readXml and writeXml move all five lists through
 * one "files" element, in the same order both ways. Lookups by id scan the lists linearly, and
 * component lookups recurse into FolderNode children. writeHtml builds the report from the Files
 * view's tree models in the main window, and writeFileList turns exclude and include patterns into
 * HTML lists, mapping external paths through findRoot.
 */
package com.install4j.config;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;
import com.toolkit.base.html.HtmlEscaper;
import com.install4j.components.ComponentNode;
import com.install4j.components.FolderNode;
import com.install4j.components.TreeNode2;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.FileEntry;
import com.install4j.files.FileSet;
import com.install4j.files.FilterEntry;
import com.install4j.files.IncludeFilter;
import com.install4j.files.MountPoint;
import com.install4j.files.RootFileSet;
import com.install4j.gui.ExportSettings;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.FilesAction;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.EntryTreeModel;
import com.install4j.gui.views.tree.ComponentTreeNode;
import com.install4j.gui.views.tree.GroupNode;
import com.install4j.gui.views.components.ComponentNodeRenderer;
import com.install4j.gui.views.fileentry.FileTreeCellRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Element;

public class FileDistribution extends ConfigBase {

    private static final String FILES_TAG = "files";
    private static final String FILE_SETS_TAG = "filesets";
    private static final String ROOTS_TAG = "roots";
    private static final String MOUNT_POINTS_TAG = "mountPoints";
    private static final String ENTRIES_TAG = "entries";
    private static final String COMPONENTS_TAG = "components";

    private List<FileSet> fileSets = new ArrayList<FileSet>();
    private List<RootFileSet> roots = new ArrayList<RootFileSet>();
    private List<MountPoint> mountPoints = new ArrayList<MountPoint>();
    private List<AbstractFileEntry> entries = new ArrayList<AbstractFileEntry>();

    private List<TreeNode2> components = new ArrayList<TreeNode2>();

    public FileDistribution(InstallerContext2 project) {
        super(project);
    }

    /**
     * Each entry's file is read unresolved (getFile(false)) and rewritten through
     * Project.resolvePath, so entries that point below oldPath follow the project to newPath.
     */
    public void updatePaths(File oldPath, File newPath) {
        for (AbstractFileEntry entry : entries) {
            entry.setFile(Project.resolvePath(entry.getFile(false), oldPath, newPath));
        }
    }

    public void addDistributionListener(PropertyChangeListener l) {
        addChangeListener(l);
    }

    public void removeDistributionListener(PropertyChangeListener l) {
        removeChangeListener(l);
    }

    /**
     * An empty rootId stands for no root and gives an empty path. Any other id is looked up with
     * findRoot and its result is dereferenced directly, so the id must name a root in the list.
     */
    public String getRootPath(String rootId) {
        String rootPath;
        if (rootId.length() == 0) {
            rootPath = "";
        } else {
            rootPath = this.findRoot(rootId).getFileSet();
        }
        return rootPath;
    }

    public FileSet findFileSet(String id) {
        return findById(id, fileSets);
    }

    public RootFileSet findRoot(String id) {
        return findById(id, roots);
    }

    public MountPoint findMountPoint(String id) {
        return findById(id, mountPoints);
    }

    /**
     * Linear scan that returns the first item whose getId() equals id, or null when none does.
     * Calling getId() on an item without an id makes one from the generator.
     */
    protected <T extends DistributionItem> T findById(String id, List<T> l) {
        for (DistributionItem item : l) {
            if (item.getId().equals(id)) {
                return (T)item;
            }
        }
        return null;
    }

    public void addFileSets(List<FileSet> fileSets) {
        for (FileSet fileSet : fileSets) {
            addFileSet(fileSet);
        }
    }

    public void addRoots(List<RootFileSet> roots) {
        for (RootFileSet root : roots) {
            addRoot(root);
        }
    }

    public void addFileSet(FileSet fileSet) {
        fileSets.add(fileSet);
    }

    public void addRoot(RootFileSet root) {
        roots.add(root);
    }

    /**
     * Components are not cleared here, so a later read or setComponents decides what that list
     * holds.
     */
    public void clearAll() {
        fileSets.clear();
        roots.clear();
        mountPoints.clear();
        entries.clear();
    }

    public void addMountPoints(List<MountPoint> mountPoints) {
        for (MountPoint mountPoint : mountPoints) {
            addMountPoint(mountPoint);
        }
    }

    public void addMountPoint(MountPoint mountPoint) {
        mountPoints.add(mountPoint);
    }

    public void removeMountPoint(MountPoint mountPoint) {
        mountPoints.remove(mountPoint);
    }

    public void addEntries(List<AbstractFileEntry> entries) {
        for (AbstractFileEntry entry : entries) {
            addEntry(entry);
        }
    }

    public void addEntry(AbstractFileEntry entry) {
        entries.add(entry);
    }

    public void removeEntry(AbstractFileEntry entry) {
        entries.remove(entry);
    }

    /**
     * These getters return the backing lists themselves, so changes made by callers show up in
     * this distribution and in its saved XML.
     */
    public List<FileSet> getFileSets() {
        return fileSets;
    }

    public List<RootFileSet> getRoots() {
        return roots;
    }

    public List<MountPoint> getMountPoints() {
        return mountPoints;
    }

    public List<AbstractFileEntry> getEntries() {
        return entries;
    }

    public List<TreeNode2> getComponents() {
        return components;
    }

    /**
     * Replaces the list reference; later lookups, leaf collection and writeXml all use the new
     * list.
     */
    public void setComponents(List<TreeNode2> components) {
        this.components = components;
    }

    public TreeNode2 findComponent(String id) {
        return findComponentIn(id, components);
    }

    /**
     * Depth-first search: a node's own id is checked before its FolderNode children, and the first
     * match in list order wins. Returns null when nothing in the tree matches.
     */
    private TreeNode2 findComponentIn(String id, List<TreeNode2> list) {
        for (TreeNode2 treeNode : list) {
            if (treeNode.getId().equals(id)) {
                return treeNode;
            } else if (treeNode instanceof FolderNode) {
                TreeNode2 tn = findComponentIn(id, ((FolderNode)treeNode).getChildren());
                if (tn != null) {
                    return tn;
                }
            }
        }
        return null;
    }

    /**
     * A node that is selected itself is never selectable. Otherwise it is selectable only if it
     * can be reached from the top level without passing through a selected folder. For example, a
     * component inside folder F is not selectable once F's id is in selectedIds.
     */
    public boolean isComponentSelectable(TreeNode2 treeNode, List<String> selectedIds) {
        if (selectedIds.contains(treeNode.getId()))
            return false;
        return hasDependentComponent(treeNode, selectedIds, components);
    }

    // True if compareTo is in the list or reachable through folders that are not selected
    private boolean hasDependentComponent(TreeNode2 compareTo, List<String> selectedIds, List<TreeNode2> list) {
        for (TreeNode2 treeNode : list) {
            // Matching is by reference, not by id. A folder is only searched when its own id is
            // not selected.
            if (treeNode == compareTo ||
                    (treeNode instanceof FolderNode &&
                            !selectedIds.contains(treeNode.getId()) &&
                            hasDependentComponent(compareTo, selectedIds, ((FolderNode)treeNode).getChildren())))
                return true;
        }
        return false;
    }

    /**
     * Collects every ComponentNode in depth-first order. Folders themselves are left out, and
     * nodes that are neither components nor folders are skipped.
     */
    public List<ComponentNode> getLeafComponents() {
        List<ComponentNode> leafComponents = new ArrayList<ComponentNode>();
        collectLeafComponents(components, leafComponents);
        return leafComponents;
    }

    private void collectLeafComponents(List<TreeNode2> children, List<ComponentNode> collect) {
        for (TreeNode2 treeNode : children) {
            if (treeNode instanceof ComponentNode) {
                collect.add((ComponentNode)treeNode);
            } else if (treeNode instanceof FolderNode) {
                collectLeafComponents(((FolderNode)treeNode).getChildren(), collect);
            }
        }
    }

    @Override
    public void writeXml(Element element) {
        // Every list gets its own child element, even when it is empty, and readXml expects them
        // in this order.
        Element filesElement = new Element(FILES_TAG);
        writeFileSetsContent(filesElement);
        writeRootContent(filesElement);
        writeMountPointsContent(filesElement);
        writeFileEntriesContent(filesElement);
        writeComponentsContent(filesElement);
        element.addContent(filesElement);
    }

    private void writeFileSetsContent(Element filesElement) {
        Element fileSetsElement = new Element(FILE_SETS_TAG);
        for (FileSet fileSet : fileSets) {
            fileSet.writeXml(fileSetsElement);
        }
        filesElement.addContent(fileSetsElement);
    }

    private void writeRootContent(Element parent) {
        Element rootElement = new Element(ROOTS_TAG);
        for (RootFileSet rootFileSet : roots) {
            rootFileSet.writeXml(rootElement);
        }
        parent.addContent(rootElement);
    }

    private void writeMountPointsContent(Element parent) {
        Element mountPointsElement = new Element(MOUNT_POINTS_TAG);
        for (MountPoint mountPoint : mountPoints) {
            mountPoint.writeXml(mountPointsElement);
        }
        parent.addContent(mountPointsElement);
    }

    private void writeFileEntriesContent(Element parent) {
        Element entriesElement = new Element(ENTRIES_TAG);
        for (AbstractFileEntry entry : entries) {
            entry.writeXml(entriesElement);
        }
        parent.addContent(entriesElement);
    }

    private void writeComponentsContent(Element filesElement) {
        Element componentsElement = new Element(COMPONENTS_TAG);
        TreeNode2.writeChildren(componentsElement, components);
        filesElement.addContent(componentsElement);
    }

    @Override
    public void readXml(Element element) {
        // Clearing first keeps a second read from appending to the lists of the first. If there is
        // no files element, the four cleared lists stay empty.
        clearAll();
        Element filesElement = element.getChild(FILES_TAG);
        if (filesElement == null) {
            return;
        }
        readFileSetsContent(filesElement);
        readRootContent(filesElement);
        readMountPointsContent(filesElement);
        readFileEntriesContent(filesElement);
        readComponentsContent(filesElement);
    }

    private void readFileSetsContent(Element filesElement) {
        Element fileSetsElement = filesElement.getChild(FILE_SETS_TAG);
        if (fileSetsElement != null) {
            // Each child element becomes a new FileSet bound to this context and is appended in
            // document order; the roots and mount points below follow the same pattern.
            for (Element fileSetElement : (List<Element>)fileSetsElement.getChildren()) {
                FileSet fileSet = new FileSet(getContext());
                fileSet.readXml(fileSetElement);
                addFileSet(fileSet);
            }
        }
    }

    private void readRootContent(Element filesElement) {
        Element rootElement = filesElement.getChild(ROOTS_TAG);
        if (rootElement != null) {
            for (Element rootFileSetElement : (List<Element>)rootElement.getChildren()) {
                RootFileSet rootFileSet = new RootFileSet(getContext());
                rootFileSet.readXml(rootFileSetElement);
                addRoot(rootFileSet);
            }
        }
    }

    private void readMountPointsContent(Element filesElement) {
        Element mountPointsElement = filesElement.getChild(MOUNT_POINTS_TAG);
        if (mountPointsElement != null) {
            for (Element mountPointElement : (List<Element>)mountPointsElement.getChildren()) {
                MountPoint mountPoint = new MountPoint(getContext());
                mountPoint.readXml(mountPointElement);
                addMountPoint(mountPoint);
            }
        }
    }

    private void readFileEntriesContent(Element filesElement) {
        Element entriesElement = filesElement.getChild(ENTRIES_TAG);
        if (entriesElement != null) {
            for (Element element : (List<Element>)entriesElement.getChildren()) {
                AbstractFileEntry entry = createEntry(element);
                if (entry != null) {
                    addEntry(entry);
                }
            }
        }
    }

    /**
     * Only the element names fileEntry and dirEntry produce an entry. Any other child of entries
     * gives null and is skipped by the caller.
     */
    private AbstractFileEntry createEntry(Element element) {
        String name = element.getName();
        AbstractFileEntry entry = null;
        if (name.equals("fileEntry")) {
            entry = new FileEntry(getContext());
        } else if (name.equals("dirEntry")) {
            entry = new DirectoryEntry(getContext());
        }
        if (entry != null) {
            entry.readXml(element);
        }
        return entry;
    }

    private void readComponentsContent(Element filesElement) {
        Element componentsElement = filesElement.getChild(COMPONENTS_TAG);
        if (componentsElement != null) {
            // Components are read into the existing list, which clearAll leaves untouched.
            TreeNode2.readChildren(componentsElement, components, getContext());
        }
    }

    public void writeHtml(PrintWriter pw, MainWindow mainWindow, final ExportSettings exportSettings) {
        HtmlReportExporter.writeActionHeader(pw, mainWindow.getAction(FilesAction.class));
        HtmlReportExporter.writeTableStart(pw);

        HtmlReportExporter.writeSectionHeader(pw, "Distribution Tree", null);
        // The tree is taken from the Files view's live model, not from the lists held here, so the
        // report shows what that view currently holds.
        EntryTreeModel model = mainWindow.getViewContainer().getView(FilesStepPanel.class).getFileList().getTreeModel();
        FileTreeCellRenderer renderer = new FileTreeCellRenderer(null, new IdDisplayable() {
            public boolean isShowIds() {
                return exportSettings.isExportEnabled();
            }
        });
        HtmlReportExporter.writeTree(pw, model, renderer, false);
        // The renderer collects the configs it annotated while drawing the tree. Their excluded
        // files are listed only when there is at least one.
        List annotatedConfigs = renderer.getAnnotatedConfigs();
        if (annotatedConfigs.size() > 0) {
            writeExcludedFiles(pw, annotatedConfigs);
        }
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeSectionHeader(pw, "Installation Components", null);
        if (components.size() == 0) {
            pw.print("(no components defined)");
        } else {
            writeComponentTree(pw, mainWindow, exportSettings);
        }
        HtmlReportExporter.writeSectionEnd(pw);

        HtmlReportExporter.writeTableEnd(pw);
        HtmlReportExporter.writeSeparator(pw);
    }

    /**
     * Numbers the items from 1 in list order, one header row per item, and casts each item to
     * DirectoryEntry to read its exclude filter.
     */
    private void writeExcludedFiles(PrintWriter pw, List annotatedConfigs) {
        Iterator it = annotatedConfigs.iterator();
        int currentItem = 0;
        pw.print("<p>&nbsp;</p><table class=\"simple\">");
        while (it.hasNext()) {
            ++currentItem;
            DirectoryEntry dirEntry = (DirectoryEntry)it.next();
            pw.print("<tr><th class=\"simple\"><b>Excluded files and directories for <sup>(");
            pw.print(currentItem);
            pw.print(")</sup>:</b></th></tr>");
            pw.print("<tr><td class=\"simple\">");
            writeFileList(pw, dirEntry.getExcludeFilter().getEntries());
            pw.print("</td></tr>");
        }
        pw.print("</table>");
    }

    private void writeFileList(PrintWriter pw, List<FilterEntry> entries) {
        pw.print("<ul>");
        for (FilterEntry filterEntry : entries) {
            pw.print("<li>");
            String path = filterEntry.getPattern(false);
            // External paths start with the prefix and the root id; show the root's location instead
            if (path.startsWith(".i4j_external_")) {
                // A forward slash is searched first, and a backslash only when there is no forward
                // slash. With neither, the whole rest of the path is the root id, and the root
                // location replaces the path.
                int nextSl = path.indexOf('/');
                boolean hasMoreComponents = true;
                if (nextSl == -1) {
                    nextSl = path.indexOf('\\');
                }
                if (nextSl == -1) {
                    hasMoreComponents = false;
                    nextSl = path.length();
                }
                String rootId = path.substring(".i4j_external_".length(), nextSl);
                RootFileSet root = findRoot(rootId);
                // An unknown root id leaves the pattern as it was.
                if (root != null) {
                    String rootLocation = root.getLocation(false);
                    if (hasMoreComponents) {
                        if (rootLocation.endsWith(File.separator)) {
                            rootLocation = rootLocation.substring(0, rootLocation.length()-1);
                        }
                        rootLocation += path.substring(nextSl);
                    }
                    path = rootLocation;
                }
            }
            // Escaped because patterns and root locations go into HTML verbatim.
            pw.print(HtmlEscaper.escape(path));
            pw.print("</li>");
        }
        pw.print("</ul>");
    }

    private void writeComponentTree(PrintWriter pw, final MainWindow mainWindow, final ExportSettings exportSettings) {
        pw.println("<b>Component tree:</b><br/><br/>");
        final EntryTreeModel model = mainWindow.getViewContainer().getView(FilesStepPanel.class).getComponentTree().getTreeModel();
        HtmlReportExporter.writeTree(pw, model, new ComponentNodeRenderer(null, new IdDisplayable() {
            public boolean isShowIds() {
                return exportSettings.isExportEnabled();
            }
        }), false);
        pw.println("<br/><br/><b>Component properties:</b><br/><br/>");
        pw.print("\n<table border=\"0\" cellspacing=\"3\">\n");
        // The preorder walk lists properties in tree order. Nodes that are neither GroupNode nor
        // ComponentTreeNode, such as a root of another type, write nothing.
        Enumeration enumeration = ((DefaultMutableTreeNode)model.getRoot()).preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            DefinitionTreeNode treeNode = (DefinitionTreeNode)enumeration.nextElement();
            if (treeNode instanceof GroupNode) {
                GroupNode groupTreeNode = (GroupNode)treeNode;
                groupTreeNode.getFolder().writeDocumentation(pw);
            } else if (treeNode instanceof ComponentTreeNode) {
                ComponentTreeNode componentTreeNode = (ComponentTreeNode)treeNode;
                componentTreeNode.getItem().writeDocumentation(pw, this);
            }
            // The spacer row goes between nodes, not after the last one.
            if (enumeration.hasMoreElements()) {
                pw.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
            }
        }
        pw.print("\n</table>\n");
    }

    /**
     * Returns an HTML fragment for an include filter. An all-files filter wins over any entries,
     * an empty entry list gives a placeholder text, and otherwise the patterns are written as a
     * list.
     */
    public String describeFileSelection(IncludeFilter filter) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(stringWriter);
        if (filter.isAll()) {
            pw.print("(all files in the distribution tree)");
        } else {
            if (filter.getEntries().size() == 0) {
                pw.print("(no files included)");
            } else {
                writeFileList(pw, filter.getEntries());
            }
        }
        return stringWriter.toString();
    }

}
