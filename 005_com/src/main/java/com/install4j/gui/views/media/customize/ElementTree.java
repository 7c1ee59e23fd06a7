/*
 * Builds the tree of installer applications and their screens, groups and links that a media file
 * can exclude, and collects the ids of checked nodes back. rebuild empties the hidden root and
 * nodesToExpand and adds one node per application, with its startup screen and screens nested
 * beneath. It then signals a structure change and expands every unchecked parent that holds a
 * checked child. Icons come from table cell renderers run against a private JTable. Expansion goes
 * through the JTree attached with setTree, so that must happen before rebuild.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.GroupConfig;
import com.install4j.actions.LinkConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.treemodel.ConfigTreeModel;
import com.install4j.gui.views.treemodel.TreeChangeListener;
import com.install4j.gui.views.installer.actions2.ActionScreen;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.screens.ScreenCellRenderer;
import com.install4j.gui.views.installer.tree.ApplicationRenderer;
import com.install4j.gui.views.installer.tree.GroupRenderer;
import com.install4j.gui.views.installer.tree.LinkRenderer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ElementTree extends ConfigTreeModel implements IdDisplayable {
    /**
     * Holds the parents to expand after a rebuild; registerExpandable fills it, and it may list
     * the same parent more than once.
     */
    private List<ElementNode> nodesToExpand;
    /**
     * One renderer per bean kind, chosen in getRenderer and used only to obtain icons.
     */
    private ApplicationRenderer applicationRenderer;
    private ScreenCellRenderer groupRenderer;
    private ActionScreen screenRenderer;
    private GroupRenderer containerRenderer;
    private LinkRenderer actionRenderer;
    /**
     * Never shown; it is passed to the renderers because getTableCellRendererComponent needs a
     * table.
     */
    private JTable renderTable;
    /**
     * When false, applications whose type is not CUSTOM are left out of the tree.
     */
    private boolean showAllElements;

    public ElementTree(TreeChangeListener changeListener, boolean showAllElements) {
        super(new DefaultMutableTreeNode(), changeListener);
        this.showAllElements = showAllElements;
        nodesToExpand = new ArrayList<ElementNode>();
        applicationRenderer = new ApplicationRenderer(false, this);
        groupRenderer = new ScreenCellRenderer(false, this);
        screenRenderer = new ActionScreen(false, this);
        containerRenderer = new GroupRenderer(false, this);
        actionRenderer = new LinkRenderer(false, this);
        renderTable = new JTable();
    }

    /**
     * The tree shows the elements by their names only.
     */
    public boolean isShowIds() {
        return false;
    }

    public boolean isRootSelectable() {
        return false;
    }

    public void rebuild(List<ApplicationConfig> applications, List<String> selectedIds) {
        // Clearing first keeps nodes from an earlier tree out of the expansion pass.
        nodesToExpand.clear();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)root;
        node.removeAllChildren();
        addElementNodes(node, applications, selectedIds);
        nodeStructureChanged(node);
        expandSelected();
    }

    private void expandSelected() {
        for (ElementNode node : nodesToExpand) {
            getTree().expandPath(new TreePath(node.getPath()));
        }
    }

    private void addElementNodes(DefaultMutableTreeNode parent, List<ApplicationConfig> applications, List<String> selectedIds) {
        for (ApplicationConfig application : applications) {
            // The type is looked up from the application id; with showAllElements set, every
            // application is kept.
            if (!showAllElements && ApplicationType.fromTypeName(application.getId()) != ApplicationType.CUSTOM) continue;
            ElementNode child = new ElementNode(this, application, selectedIds.contains(application.getId()));
            parent.add(child);
            ScreenConfig startupScreenNode = application.getStartupScreen();
            // The startup screen gets a node only when it has actions, and it always comes ahead
            // of the regular screens.
            if (startupScreenNode.getActions().size() > 0) addGroupNode(startupScreenNode, child, selectedIds);
            addChildNodes(child, selectedIds, application.getScreens());
        }
    }

    /**
     * Screens and links become nodes under parent, and groups recurse into their children; any
     * other bean type aborts the whole rebuild with an IllegalStateException.
     */
    private void addChildNodes(ElementNode parent, List<String> selectedIds, List<AbstractBeanNode> children) {
        for (AbstractBeanNode node : children) {
            if (node instanceof ScreenConfig) {
                addGroupNode((ScreenConfig)node, parent, selectedIds);
            } else if (node instanceof GroupConfig) {
                GroupConfig containerNode = (GroupConfig)node;
                ElementNode elementNode = addContainerNode(containerNode, parent, selectedIds);
                addChildNodes(elementNode, selectedIds, containerNode.getChildren());
            } else if (node instanceof LinkConfig) {
               addActionNode((LinkConfig)node, parent, selectedIds);
            } else {
                throw new IllegalStateException(node.toString());
            }
        }
    }

    private ElementNode addContainerNode(GroupConfig containerNode, ElementNode parent, List<String> selectedIds) {
        ElementNode result = new ElementNode(this, containerNode, selectedIds.contains(containerNode.getId()));
        parent.add(result);
        registerExpandable(result);
        return result;
    }

    private void addGroupNode(ScreenConfig screenNode, ElementNode parent, List<String> selectedIds) {
        ElementNode groupNode = new ElementNode(this, screenNode, selectedIds.contains(screenNode.getId()));
        parent.add(groupNode);
        // Children are added and registered before the screen registers, so a checked action
        // queues this screen before the screen can queue its own parent.
        addGroupChildren(groupNode, selectedIds, screenNode.getActions());
        registerExpandable(groupNode);
    }

    private void addActionNode(LinkConfig actionNode, ElementNode parent, List<String> selectedIds) {
        ElementNode child = new ElementNode(this, actionNode, selectedIds.contains(actionNode.getId()));
        parent.add(child);
        registerExpandable(child);
    }

    /**
     * Below a screen only groups recurse; every other bean, whatever its type, becomes a plain
     * node.
     */
    private void addGroupChildren(ElementNode parent, List<String> selectedIds, List<AbstractBeanNode> actions) {
        for (AbstractBeanNode action : actions) {
            if (action instanceof GroupConfig) {
                GroupConfig container = (GroupConfig)action;
                ElementNode containerNode = addContainerNode(container, parent, selectedIds);
                addGroupChildren(containerNode, selectedIds, container.getChildren());
            } else {
                ElementNode child = new ElementNode(this, action, selectedIds.contains(action.getId()));
                parent.add(child);
                registerExpandable(child);
            }
        }
    }

    // An excluded node below a non-excluded parent makes the parent expand, so the exclusion is visible
    private void registerExpandable(ElementNode node) {
        // The cast holds because this is only called for nodes added under an ElementNode;
        // application nodes, whose parent is the plain root, never reach it.
        ElementNode parent = (ElementNode)node.getParent();
        // For example, a checked action inside an unchecked screen queues the screen, while the
        // same action inside a checked screen queues nothing.
        if (node.isChecked() && !parent.isChecked()) nodesToExpand.add(parent);
    }

    public List<String> getSelectedIds() {
        ArrayList<String> result = new ArrayList<String>();
        collectSelectedIds(result);
        return result;
    }

    private void collectSelectedIds(ArrayList<String> result) {
        // Post-order walk, so a node's id follows those of its children; the root is visited too
        // but skipped by the instanceof test.
        Enumeration enumeration = ((DefaultMutableTreeNode)root).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            Object currentUserObject = enumeration.nextElement();
            if (currentUserObject instanceof ElementNode) {
                ElementNode current = (ElementNode)currentUserObject;
                AbstractBeanNode node = current.getItem();
                if (current.isChecked()) {
                    result.add(node.getId());
                }
            }
        }
    }

    public Icon getIcon(AbstractBeanNode node) {
        // Renders a throwaway BeanRow at row 0, column 0, unselected and unfocused, and keeps only
        // the label's icon; the renderer must return a JLabel or the cast fails.
        TableCellRenderer renderer = getRenderer(node);
        BeanRow beanRow = new BeanRow(node);
        JLabel rendererComponent = (JLabel)renderer.getTableCellRendererComponent(renderTable, beanRow, false, false, 0, 0);
        return rendererComponent.getIcon();
    }

    private TableCellRenderer getRenderer(AbstractBeanNode node) {
        // Order matters for beans matching several types, since the first matching check wins; a
        // bean of none of these types throws IllegalArgumentException.
        if (node instanceof ApplicationConfig) return applicationRenderer;
        if (node instanceof ScreenConfig) return groupRenderer;
        if (node instanceof ActionNode) return screenRenderer;
        if (node instanceof GroupConfig) return containerRenderer;
        if (node instanceof LinkConfig) return actionRenderer;
        throw new IllegalArgumentException();
    }
}
