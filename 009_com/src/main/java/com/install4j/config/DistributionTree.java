/*
 * Holds a project's distribution-tree model: roots, mount points, file and directory entries, and
 * a nested component tree. Callers change this model through the add, remove and clear methods, or
 * through the live lists that the getters return. saveToXml writes the four lists under one files
 * element, and loadFromXml clears them and rebuilds them from the same tags. Lookups scan roots
 * and mount points by id and walk component folders recursively. writeHtmlReport renders the trees
 * shown in the main window's distribution view as HTML, rewriting external-root paths through the
 * roots list, and describeFiles reuses that path listing for a single file set.
 */
package com.install4j.config;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;
import com.install4j.config.beans.Component;
import com.install4j.beans.ComponentFolder;
import com.install4j.beans.ComponentItem;
import com.install4j.beans.DirEntry;
import com.install4j.beans.Entry;
import com.install4j.beans.FileEntry;
import com.install4j.beans.FileSet;
import com.install4j.beans.IdentifiedItem;
import com.install4j.beans.MountPoint;
import com.install4j.beans.Root;
import com.install4j.config.beans.SelectionList;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.FilesAction;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.components.ComponentCellRenderer;
import com.install4j.gui.views.files2.FilesTreeRenderer;
import com.install4j.gui.views.tree.EntryNode;
import com.install4j.gui.views.tree.EntryTreeModel;
import com.install4j.gui.views.tree.FolderNode;
import com.install4j.gui.views.tree.model.ItemNode;
import com.toolkit.base.html.HtmlEscaper;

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

public class DistributionTree extends AbstractModel {
    /**
     * saveToXml writes these tag names and loadFromXml looks them up, so both must keep using the
     * same strings.
     */
    private static final String FILES_TAG = "files";
    private static final String ROOTS_TAG = "roots";
    private static final String MOUNT_POINTS_TAG = "mountPoints";
    private static final String ENTRIES_TAG = "entries";
    private static final String COMPONENTS_TAG = "components";

    /**
     * The getters return these very lists, so any change a caller makes to them goes straight into
     * what saveToXml writes.
     */
    private List<Root> roots = new ArrayList<Root>();
    private List<MountPoint> mountPoints = new ArrayList<MountPoint>();
    private List<Entry> entries = new ArrayList<Entry>();
    /**
     * Only the top level of the component tree; ComponentFolder children hold the deeper levels.
     */
    private List<Component> components = new ArrayList<Component>();

    public DistributionTree(ConfigContext context) {
        super(context);
    }

    /**
     * Replaces each entry's source path with what Project.resolvePath returns for it, given the
     * old and new parent directories; roots, mount points and components are left untouched.
     */
    public void remapPaths(File oldParentDir, File newParentDir) {
        for (Entry entry : entries) {
            entry.setSourcePath(
                    Project.resolvePath(entry.getSourcePath(false), oldParentDir, newParentDir));
        }
    }

    public void addTreeListener(PropertyChangeListener l) {
        addListener(l);
    }

    public void removeTreeListener(PropertyChangeListener l) {
        removeListener(l);
    }

    public Root findRoot(String rootId) {
        return findById(rootId, roots);
    }

    public MountPoint findMountPoint(String mountPointId) {
        return findById(mountPointId, mountPoints);
    }

    /**
     * Linear scan that returns the first item whose id equals the given one, or null when none
     * matches; if two items share an id, the later one is never returned.
     */
    protected <T extends IdentifiedItem> T findById(String id, List<T> items) {
        for (T item : items) {
            if (item.getId().equals(id))
                return item;
        }
        return null;
    }

    public void addRoots(List<Root> roots) {
        for (Root root : roots) {
            addRoot(root);
        }
    }

    public void addRoot(Root root) {
        roots.add(root);
    }

    public void clearRoots() {
        roots.clear();
    }

    public void removeRoot(Root selectedRoot) {
        roots.remove(selectedRoot);
    }

    public void addMountPoints(List<MountPoint> mountPoints) {
        for (MountPoint mountPoint : mountPoints) {
            addMountPoint(mountPoint);
        }
    }

    public void addMountPoint(MountPoint mountPoint) {
        mountPoints.add(mountPoint);
    }

    public void clearMountPoints() {
        mountPoints.clear();
    }

    public void removeMountPoint(MountPoint mountPoint) {
        mountPoints.remove(mountPoint);
    }

    public void addEntries(List<Entry> entries) {
        for (Entry entry : entries) {
            addEntry(entry);
        }
    }

    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    public void clearEntries() {
        entries.clear();
    }

    public void removeEntry(Entry entry) {
        entries.remove(entry);
    }

    public List<Root> getRoots() {
        return roots;
    }

    public List<MountPoint> getMountPoints() {
        return mountPoints;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public List<Component> getComponents() {
        return components;
    }

    /**
     * Stores the caller's list itself rather than a copy, so a later loadFromXml clears and
     * refills that same list.
     */
    public void setComponents(List<Component> components) {
        this.components = components;
    }

    public Component findComponent(String componentId) {
        return findComponentIn(componentId, components);
    }

    /**
     * Depth-first search: a component's own id is checked before its folder children are searched,
     * and the first match in list order wins; the result is null when nothing matches at any
     * depth.
     */
    private Component findComponentIn(String componentId, List<Component> components) {
        for (Component component : components) {
            if (component.getId().equals(componentId)) {
                return component;
            }
            if (component instanceof ComponentFolder) {
                Component comp = findComponentIn(componentId, ((ComponentFolder)component).getChildren());
                if (comp != null) {
                    return comp;
                }
            }
        }
        return null;
    }

    /**
     * Returns false when the component itself is selected; otherwise returns hasDependents over
     * the whole tree. Example: a selected top-level folder F holding X gives false for X, because
     * the only path to X runs through F; if F is not selected, X is reached and the result is
     * true.
     */
    public boolean isRemovable(Component testComponent, List<String> selectedComponentIds) {
        if (selectedComponentIds.contains(testComponent.getId())) {
            return false;
        }
        return hasDependents(testComponent, selectedComponentIds, components);
    }

    // True if the component is reachable without passing through one of the selected folders
    private boolean hasDependents(Component testComponent, List<String> selectedComponentIds, List<Component> components) {
        // A component is skipped unless it is the tested one, or an unselected folder whose
        // subtree reaches the tested one; the first such component ends the scan with true.
        for (Component component : components) {
            if (component != testComponent &&
                        (!(component instanceof ComponentFolder) ||
                                 selectedComponentIds.contains(component.getId()) ||
                                 !hasDependents(testComponent, selectedComponentIds, ((ComponentFolder) component).getChildren()))) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Flattens the component tree into its ComponentItem leaves in depth-first order; folders add
     * only their contents, and other Component types are dropped.
     */
    public List<ComponentItem> getLeafComponents() {
        List<ComponentItem> fileSets = new ArrayList<ComponentItem>();
        collectLeaves(components, fileSets);
        return fileSets;
    }

    private void collectLeaves(List<Component> components, List<ComponentItem> fileSets) {
        for (Component component : components) {
            if (component instanceof ComponentItem) {
                fileSets.add((ComponentItem)component);
            } else if (component instanceof ComponentFolder) {
                collectLeaves(((ComponentFolder)component).getChildren(), fileSets);
            }
        }
    }

    /**
     * Writes one files element with roots, mountPoints, entries and components children in that
     * order, each written even when its list is empty; loadFromXml reads the same layout back.
     */
    @Override
    public void saveToXml(Element elem) {
        Element section = new Element(FILES_TAG);
        section.addContent(createRootsElement());
        section.addContent(createMountPointsElement());
        section.addContent(createEntriesElement());
        section.addContent(createComponentsElement());
        elem.addContent(section);
    }

    private Element createRootsElement() {
        Element element = new Element(ROOTS_TAG);
        for (Root fileRoot : roots) {
            fileRoot.saveToXml(element);
        }
        return element;
    }

    private Element createMountPointsElement() {
        Element element = new Element(MOUNT_POINTS_TAG);
        for (MountPoint fileMountPoint : mountPoints) {
            fileMountPoint.saveToXml(element);
        }
        return element;
    }

    private Element createEntriesElement() {
        Element element = new Element(ENTRIES_TAG);
        for (Entry entry : entries) {
            entry.saveToXml(element);
        }
        return element;
    }

    /**
     * Nesting is handled by Component.writeComponents, which pairs with the
     * Component.readComponents call on load.
     */
    private Element createComponentsElement() {
        Element element = new Element(COMPONENTS_TAG);
        Component.writeComponents(element, components);
        return element;
    }

    /**
     * Roots, mount points, entries and components are cleared here. The components list is then
     * handed to Component.readComponents.
     */
    @Override
    public void loadFromXml(Element projectElement) {
        // Clearing first makes a reload replace the model instead of appending to it.
        roots.clear();
        mountPoints.clear();
        entries.clear();
        components.clear();

        Element section = projectElement.getChild(FILES_TAG);
        // A project without a files section loads with empty roots, mount points, entries and components.
        if (section == null) {
            return;
        }

        // Each reader returns early when its own child element is absent, so a partial files
        // section leaves only the missing parts empty.
        readRoots(section);
        readMountPoints(section);
        readEntries(section);
        readComponents(section);
    }

    private void readRoots(Element section) {
        Element rootsElement = section.getChild(ROOTS_TAG);
        if (rootsElement == null) {
            return;
        }

        // Every child element becomes a Root regardless of its tag name, and roots are added in
        // document order.
        for (Object obj : rootsElement.getChildren()) {
            Element rootElement = (Element) obj;
            Root root = new Root(getContext());
            root.loadFromXml(rootElement);
            addRoot(root);
        }
    }

    private void readMountPoints(Element section) {
        Element mountPointsElement = section.getChild(MOUNT_POINTS_TAG);
        if (mountPointsElement == null) {
            return;
        }
        for (Object obj : mountPointsElement.getChildren()) {
            Element mountPointElement = (Element) obj;
            MountPoint mountPoint = new MountPoint(getContext());
            mountPoint.loadFromXml(mountPointElement);
            addMountPoint(mountPoint);
        }
    }

    private void readEntries(Element section) {
        Element entriesElement = section.getChild(ENTRIES_TAG);
        if (entriesElement == null) {
            return;
        }
        // Unlike roots, entries take their class from the element name through createEntry.
        for (Object obj : entriesElement.getChildren()) {
            Element entryElement = (Element) obj;
            Entry entry = createEntry(entryElement);
            entry.loadFromXml(entryElement);
            addEntry(entry);
        }
    }

    /**
     * Maps the tag name to a concrete type: fileEntry gives FileEntry, dirEntry gives DirEntry,
     * and any other name leaves the result null.
     */
    private Entry createEntry(Element element) {
        Entry entry = null;
        String name = element.getName();
        if (name.equals("fileEntry")) {
            entry = new FileEntry(getContext());
        } else if (name.equals("dirEntry")) {
            entry = new DirEntry(getContext());
        }
        if (entry != null) {
            entry.loadFromXml(element);
        }
        return entry;
    }

    private void readComponents(Element section) {
        Element componentsElem = section.getChild(COMPONENTS_TAG);
        if (componentsElem != null) {
            Component.readComponents(componentsElem, components, getContext());
        }
    }

    /**
     * Writes one report section: the distribution tree rendered from the files tree in the main
     * window's DistributionView, an optional excluded-files table, then the components group; the
     * table is closed only after both groups.
     */
    public void writeHtmlReport(PrintWriter m, MainWindow mainFrame) {
        HtmlReportWriter.writeSectionHeader(m, mainFrame.getAction(FilesAction.class));
        HtmlReportWriter.writeTableOpen(m);
        HtmlReportWriter.writeGroupHeader(m, "Distribution Tree", null);

        EntryTreeModel treeModel = mainFrame.getMainPanel().getView(DistributionView.class).getFilesTree().getTreeModel();
        FilesTreeRenderer cellRenderer = new FilesTreeRenderer(null);
        HtmlReportWriter.writeTree(m, treeModel, cellRenderer, false);

        // The renderer is read only after writeTree has passed the tree through it; a non-empty
        // list of excluded dir entries adds the footnote table.
        List selectionDirEntries = cellRenderer.getExcludedDirEntries();
        if (selectionDirEntries.size() > 0) {
            writeExcludedFiles(m, selectionDirEntries);
        }
        HtmlReportWriter.writeGroupEnd(m);

        HtmlReportWriter.writeGroupHeader(m, "Installation Components", null);
        if (components.size() == 0) {
            m.print("(no components defined)");
        } else {
            writeComponentTree(m, mainFrame);
        }
        HtmlReportWriter.writeGroupEnd(m);

        HtmlReportWriter.writeTableClose(m);
        HtmlReportWriter.writeRule(m);
    }

    /**
     * Numbers the excluded lists from 1 in list order, printing a superscript label and then that
     * dir entry's excluded paths, so two entries get labels (1) and (2).
     */
    private void writeExcludedFiles(PrintWriter m, List selectionDirEntries) {
        Iterator it = selectionDirEntries.iterator();
        m.print("<p>&nbsp;</p><table class=\"simple\">");
        int index = 0;
        while (it.hasNext()) {
            index++;
            DirEntry dirEntry = (DirEntry) it.next();
            m.print("<tr><th><b>Excluded files and directories for <sup>(");
            m.print(index);
            m.print(")</sup>:</b></th></tr>");
            m.print("<tr><td>");
            writeFileList(m, dirEntry.getExcludedFiles().getSelections());
            m.print("</td></tr>");
        }
        m.print("</table>");
    }

    /**
     * Emits an HTML bullet list of selection paths, HTML-escaping each one after any external-root
     * rewrite.
     */
    private void writeFileList(PrintWriter m, List<SelectionList.Selection> items) {
        m.print("<ul>");
        for (SelectionList.Selection selection : items) {
            m.print("<li>");
            String pathName = selection.getPath(false);
            // Paths below an external root carry the root id; show the root's own path instead
            if (pathName.startsWith(".i4j_external_")) {
                // The root id ends at the first '/', else at the first '\', else at the end of the
                // string; hasSep records whether a separator follows the id.
                int i = pathName.indexOf('/');
                boolean hasSep = true;
                if (i == -1) {
                    i = pathName.indexOf('\\');
                    hasSep = i != -1;
                }
                if (i == -1) {
                    i = pathName.length();
                    hasSep = false;
                }
                // Example on Windows: ".i4j_external_r1/lib/a.jar" with root r1 at "C:\app\" gives
                // rootId "r1" and prints "C:\app/lib/a.jar"; ".i4j_external_r1" alone prints just
                // the root path.
                String rootId = pathName.substring(".i4j_external_".length(), i);
                Root root = findRoot(rootId);
                // An unknown root id leaves the raw prefixed path in the list.
                if (root != null) {
                    String rootVar = root.getRootPath(false);
                    if (hasSep) {
                        // The appended remainder starts with its own separator, so a trailing one
                        // on the root path is dropped to avoid doubling it.
                        if (rootVar.endsWith(File.separator)) {
                            rootVar = rootVar.substring(0, rootVar.length() - 1);
                        }
                        rootVar += pathName.substring(i);
                    }
                    pathName = rootVar;
                }
            }
            m.print(HtmlEscaper.escape(pathName));
            m.print("</li>");
        }
        m.print("</ul>");
    }

    /**
     * Renders the component tree, then a two-column property table built by a preorder walk of the
     * same tree model, so properties appear in the same order as the tree's nodes.
     */
    private void writeComponentTree(PrintWriter m, MainWindow mainFrame) {
        m.println("<b>Component tree:</b><br/><br/>");
        EntryTreeModel treeModel = mainFrame.getMainPanel().getView(DistributionView.class).getComponentsTree().getTreeModel();
        ComponentCellRenderer cellRenderer = new ComponentCellRenderer(null);
        HtmlReportWriter.writeTree(m, treeModel, cellRenderer, false);
        m.println("<br/><br/><b>Component properties:</b><br/><br/>");
        m.print("\n<table border=\"0\" cellspacing=\"3\">\n");
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        Enumeration e = root.preorderEnumeration();
        while (e.hasMoreElements()) {
            EntryNode node = (EntryNode) e.nextElement();
            // Item nodes write their own properties, folder nodes also receive this tree, and
            // nodes of neither type write nothing.
            if (node instanceof ItemNode) {
                ItemNode itemNode = (ItemNode) node;
                itemNode.getFolder().writeProperties(m);
            } else if (node instanceof FolderNode) {
                FolderNode folderNode = (FolderNode)node;
                folderNode.getFolder().writeProperties(m, this);
            }
            // A blank spacer row goes between consecutive nodes but not after the last one.
            if (e.hasMoreElements()) {
                m.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
            }
        }
        m.print("\n</table>\n");
    }

    /**
     * Returns an HTML fragment; isAllFiles is checked first and wins even when selections exist,
     * an empty selection gives a fixed note, and otherwise the list comes from writeFileList.
     */
    public String describeFiles(FileSet fileSet) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (fileSet.isAllFiles()) {
            pw.print("(all files in the distribution tree)");
        } else if (fileSet.getSelections().size() == 0) {
            pw.print("(no files included)");
        } else {
            writeFileList(pw, fileSet.getSelections());
        }
        return sw.toString();
    }
}
