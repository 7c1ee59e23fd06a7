/*
 * Shows the project's installation components as a tree of folders and components. It also acts as
 * the IdDisplayable for its own renderer. Selection changes are forwarded to the owning
 * ComponentsStep, which shows a component editor, a folder editor or nothing. The tree uses
 * ComponentTreeModel for content, ComponentNodeRenderer for display and AddComponentAction for
 * adding entries. In-tree editing is turned off and the edit hooks do nothing, but renaming is
 * allowed.
 */
package com.install4j.gui.views.components;

import com.install4j.components.ComponentNode;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.DefinitionNodeRenderer;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.EntryTreeModel;
import com.install4j.gui.views.definitiontree.EntryTreePanel;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.definitiontree.action.TreeCommandAction;
import com.install4j.gui.views.tree.ComponentTreeNode;
import com.install4j.gui.views.tree.GroupNode;
import com.install4j.gui.views.files.ComponentsStep;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class ComponentTree extends EntryTreePanel implements IdDisplayable {

    private static final Dimension PREFERRED_SIZE = new Dimension(200, 300);
    private static final String NAME = "components";
    private ComponentsStep owner;

    public ComponentTree(ComponentsStep step) {
        // The base panel receives the step's inner step object, while the ComponentsStep itself is
        // kept to route selections.
        super(step.getStep());
        owner = step;
    }

    @Override
    protected String getPreferenceKey() {
        return NAME;
    }

    @Override
    protected String getHelpId() {
        return "component";
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        super.valueChanged(e);
        // Only the lead path matters. A null path, when the selection is cleared, or any node that
        // is neither a component nor a folder shows no selection.
        TreePath rp = e.getNewLeadSelectionPath();
        if (rp != null) {
            DefinitionTreeNode lastPathComponent = (DefinitionTreeNode) rp.getLastPathComponent();
            if (lastPathComponent instanceof ComponentTreeNode) {
                owner.showComponentSelection(((ComponentTreeNode) lastPathComponent).getItem());
            } else if (lastPathComponent instanceof GroupNode) {
                owner.showFolderSelection(((GroupNode) lastPathComponent).getFolder());
            } else {
                owner.showNoSelection();
            }
        } else {
            owner.showNoSelection();
        }
    }

    @Override
    public void initialize() {
        // Adds one new component for the current project, passing null as the parent.
        addEntryUnder(new ComponentNode(getFrame().getProject()), null);
    }

    @Override
    protected EntryTreeModel createTreeModel() {
        return new ComponentTreeModel(this);
    }

    @Override
    protected DefinitionNodeRenderer createRenderer() {
        return new ComponentNodeRenderer(this, this);
    }

    @Override
    protected boolean isEditable() {
        // Together with usesEditDialog returning false and the empty edit hooks, nothing in this
        // tree opens an editor. Editing happens through the owner's selection callbacks.
        return false;
    }

    @Override
    protected boolean usesEditDialog() {
        return false;
    }

    @Override
    protected void editGroup(ContentNode group) {
    }

    @Override
    protected void editEntry(NamedNode entry) {
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setPreferredSize(PREFERRED_SIZE);
    }

    @Override
    protected boolean isRenamable() {
        return true;
    }

    /**
     * Walks the model in preorder from the root, so components come back in top-to-bottom tree
     * order, including those nested in folders. Folder nodes themselves are not added.
     */
    public List<ComponentNode> getAllComponents() {
        List<ComponentNode> list = new ArrayList<>();
        Enumeration enumeration = ((DefinitionTreeNode) getTreeModel().getRoot()).preorderEnumeration();
        while (enumeration.hasMoreElements()) {
            DefinitionTreeNode next = (DefinitionTreeNode) enumeration.nextElement();
            if (next instanceof ComponentTreeNode) {
                list.add(((ComponentTreeNode) next).getItem());
            }
        }
        return list;
    }

    @Override
    protected TreeCommandAction createAddAction() {
        return new AddComponentAction(this);
    }

}
