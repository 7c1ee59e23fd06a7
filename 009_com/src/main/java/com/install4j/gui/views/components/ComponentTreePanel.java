/*
 * Tree panel for the component hierarchy, tied to its owning step. It plugs in the component tree
 * model and cell renderer. On each selection change it tells the owner to show the selected
 * component, the selected folder, or an empty view. Editing in place is turned off and the leaf
 * and folder edit hooks do nothing, while refreshDefinitions passes a new component for the
 * project to addNode. getAllComponents walks the whole tree in preorder to list components at any
 * depth.
 */
package com.install4j.gui.views.components;

import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.tree.model.ComponentItemNode;
import com.install4j.gui.views.tree.model.ItemNode;
import com.install4j.gui.views.tree.DefinitionTreePanel;
import com.install4j.gui.views.tree.EntryNode;
import com.install4j.gui.views.tree.EntryTreeModel;
import com.install4j.gui.views.tree.FolderNode;
import com.install4j.gui.views.tree.NodeCellRenderer;
import com.install4j.gui.views.tree.TextNode;
import com.install4j.gui.views.files.ComponentsStep;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class ComponentTreePanel extends DefinitionTreePanel {
    /**
     * Fixed preferred size of 200 by 300, applied after the base layout in layoutComponents.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(200, 300);

    private ComponentsStep owner;

    public ComponentTreePanel(ComponentsStep owner) {
        super(owner.getParentFrame());
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
        super.valueChanged(evt);
        // The new lead path is null when the selection is cleared, which gives the empty view. Any
        // node type other than a component or folder node also gives the empty view.
        TreePath path = evt.getNewLeadSelectionPath();
        if (path != null) {
            EntryNode node = (EntryNode) path.getLastPathComponent();
            if (node instanceof ComponentItemNode) {
                owner.showComponent(((ComponentItemNode) node).getItem());
            } else if (node instanceof ItemNode) {
                owner.showComponentFolder(((ItemNode)node).getFolder());
            } else {
                owner.showEmptySelection();
            }
        } else {
            owner.showEmptySelection();
        }
    }

    @Override
    public void refreshDefinitions() {
        // A ComponentItem user object matches the component branch in the model's nameFor and
        // createNode.
        addNode(new ComponentItem(getParentFrame().getProject()), null);
    }

    @Override
    protected EntryTreeModel createTreeModel() {
        return new ComponentTreeModel(this);
    }

    @Override
    protected NodeCellRenderer createRenderer() {
        return new ComponentCellRenderer(this);
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    @Override
    protected void editLeaf(TextNode node) {
    }

    @Override
    protected void editFolder(FolderNode node) {
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setPreferredSize(PREFERRED_SIZE);
    }

    @Override
    protected String getFolderLabel() {
        return "Add Component";
    }

    @Override
    protected String getEntryLabel() {
        return "Add an installation components to the component tree";
    }

    @Override
    protected boolean isRootEditable() {
        return true;
    }

    public List<ComponentItem> getAllComponents() {
        List<ComponentItem> list = new ArrayList<ComponentItem>();
        // A preorder walk visits the root and then each subtree in turn, so the list follows the
        // tree from top to bottom. For example, component A, folder F holding B, then C gives A,
        // B, C.
        Enumeration preorders = ((EntryNode)getTreeModel().getRoot()).preorderEnumeration();
        while (preorders.hasMoreElements()) {
            EntryNode node = (EntryNode) preorders.nextElement();
            if (node instanceof ComponentItemNode) {
                list.add(((ComponentItemNode)node).getItem());
            }
        }
        return list;
    }
}
