/*
 * Builds the installation-components wizard step: a component tree with its action buttons on the
 * left of a split pane, and on the right a card panel showing a placeholder message, a component
 * editor or a folder editor. preInit must run before setupLayout, since it creates the tree,
 * buttons and card panel that layout arranges, while initCards creates the two editors only during
 * layout. The show methods flip the card and go through switchEditor, which saves the editor being
 * left and records the new one in currentSelection. Lifecycle callbacks then save, reload or reset
 * that editor and refresh the tree.
 */
package com.install4j.gui.views.files;

import com.common.base.swing.ButtonStyles;
import com.welneria.framework.gui.Boxes;
import com.ui.swing.util.SwitchableCardLayout;
import com.install4j.components.ComponentNode;
import com.install4j.components.FolderNode;
import com.install4j.components.TreeNode2;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.common.ShowIdsAction;
import com.install4j.gui.views.components.ComponentEditor;
import com.install4j.gui.views.components.ComponentFolderEditor;
import com.install4j.gui.views.components.ComponentTree;
import com.install4j.gui.views.components.TabbedEditor;
import com.install4j.gui.views.definitiontree.EntryTreePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ComponentsStep extends BaseFormPanel {
    /**
     * Set as both preferred and minimum size of the card panel, so the split pane cannot drag the
     * editor area below 300 by 300 pixels.
     */
    private static final Dimension PANEL_SIZE = new Dimension(300, 300);

    private static final String COMPONENTS_STEP_KEY = "install4j.steps.files.components";

    /**
     * Card names used by initCards and addMessageCard to register each card and by the show
     * methods to switch to it; both sides must use the same constant.
     */
    private static final String COMPONENT_SELECTION_CARD = "componentSelection";
    private static final String COMPONENT_FOLDER_CARD = "componentFolderSelection";
    private static final String NO_SELECTION_CARD = "noSelection";

    private ComponentTree componentTree;
    private JButton addButton;
    private JButton showButton;
    private JButton removeButton;
    private JButton hideButton;
    private JToggleButton toggleButton;

    private JPanel cardPanel;
    private ComponentEditor selectionPanel;
    private ComponentFolderEditor folderSelectionPanel;
    private CardLayout cardLayout;
    /**
     * Editor most recently chosen through switchEditor, or null after showNoSelection; it is what
     * onShow saves and onDeactivate reloads.
     */
    private TabbedEditor<?> currentSelection;
    private String componentName;

    public ComponentsStep(FilesStepPanel step) {
        super(step);
    }

    public EntryTreePanel getTreeComponent() {
        return componentTree;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void showNoSelection() {
        // Dropping the reference means a later switchEditor saves nothing, and onShow and
        // onDeactivate skip the editor.
        currentSelection = null;
        cardLayout.show(cardPanel, NO_SELECTION_CARD);
    }

    public void showComponentSelection(ComponentNode selectedFileNode) {
        cardLayout.show(cardPanel, COMPONENT_SELECTION_CARD);
        // switchEditor must run before setEntity because it compares and saves the editor's
        // current entity, which setEntity would already have replaced.
        switchEditor(selectedFileNode, selectionPanel);
        selectionPanel.setEntity(selectedFileNode);
    }

    public void showFolderSelection(FolderNode selectedFileNode) {
        cardLayout.show(cardPanel, COMPONENT_FOLDER_CARD);
        switchEditor(selectedFileNode, folderSelectionPanel);
        folderSelectionPanel.setEntity(selectedFileNode);
    }

    public ComponentTree getComponentTree() {
        return componentTree;
    }

    // Clears the previous editor unless it already shows the selected node.
    private void switchEditor(TreeNode2 selected, TabbedEditor<?> newSelection) {
        if (currentSelection != null) {
            // Reselecting the node already in the editor returns here, so no save happens and
            // currentSelection is left as it was.
            if (currentSelection.getEntity() == selected) return;
            // Saving before the switch keeps edits made to the node being left; when both nodes
            // use the same editor, that editor is saved and then reused for the new node.
            currentSelection.save();
        }
        currentSelection = newSelection;
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // An open editor is asked to reload after the base deactivation; nothing happens while the
        // placeholder is shown.
        if (currentSelection != null)
            currentSelection.reload();
    }

    @Override
    public String getTitle() {
        return "Installation Components";
    }

    @Override
    public String getDescription() {
        return "In this step, you can optionally define installation components that the user can choose for installation. If you don't define any components, all files in the distribution tree will be installed. The component tree is drag-and-drop enabled.";
    }

    @Override
    public void onActivated(boolean back) {
        super.onActivated(back);
        // Going back only repaints the existing nodes, deferred to a later event-queue turn;
        // moving forward rebuilds the tree with refreshTree.
        if (back) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    componentTree.repaintNodes();
                }
            });
        } else {
            componentTree.refreshTree();
        }
        // Every activation starts with no tree selection and the placeholder card, which also
        // clears currentSelection.
        componentTree.getTree().clearSelection();
        showNoSelection();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Pending editor edits are saved before refreshSelection updates the tree from its
        // selection.
        if (currentSelection != null) {
            currentSelection.save();
        }
        componentTree.refreshSelection();
    }

    @Override
    protected String getHeader() {
        return COMPONENTS_STEP_KEY;
    }

    @Override
    protected void preInit() {
        super.preInit();
        componentTree = new ComponentTree(this);
        // The four buttons take, in order, the tree's add, copy, rename and delete actions, so
        // their text, icon and enabled state come from those actions.
        addButton = new JButton(componentTree.getAddAction());
        ButtonStyles.apply(addButton);
        showButton = new JButton(componentTree.getCopyAction());
        ButtonStyles.apply(showButton);
        removeButton = new JButton(componentTree.getRenameAction());
        ButtonStyles.apply(removeButton);
        hideButton = new JButton(componentTree.getDeleteAction());
        ButtonStyles.apply(hideButton);
        final ShowIdsAction showIdsAction = componentTree.getShowIdsAction();
        toggleButton = new JToggleButton(showIdsAction);
        // The initial pressed state is copied from the tree's isActive flag, since the listener
        // below only reacts to later changes.
        toggleButton.setSelected(componentTree.isActive());
        ButtonStyles.apply(toggleButton);
        // keeps the toggle button in sync with the action's state
        showIdsAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("toggled")) {
                    toggleButton.setSelected(componentTree.isActive());
                }
            }
        });

        // The field keeps the SwitchableCardLayout under its CardLayout type so the show methods
        // can flip cards by name.
        cardPanel = new JPanel(cardLayout = new SwitchableCardLayout());
        cardPanel.setPreferredSize(PANEL_SIZE);
        cardPanel.setMinimumSize(PANEL_SIZE);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(3, 3, 3, 3);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;

        add(createTreePanel(), constraints);
        constraints.gridy++;

        // The editors are created only here, after the card panel sits in the split pane, so the
        // show methods need setupLayout to have run first.
        initCards();
    }

    private JPanel createTreePanel() {
        JPanel treePanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 0, 0);

        // Row 0 holds the caption with no insets; row 1 below it holds the split pane and takes
        // all spare space.
        treePanel.add(new JLabel("Installation components:"), constraints);

        constraints.gridy++;
        constraints.insets.bottom = 3;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, createButtonPanel(), cardPanel);
        // The left side, tree and buttons, gets a third of any extra width when the split pane
        // grows.
        splitPane.setResizeWeight(0.33);
        splitPane.setDividerLocation(0.3);
        treePanel.add(splitPane, constraints);

        constraints.gridy++;
        return treePanel;
    }

    private JPanel createButtonPanel() {
        JPanel treePanel = new JPanel(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The tree fills column 0 and takes all horizontal slack; the buttons in column 1 stretch
        // only vertically.
        treePanel.add(componentTree, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // Vertical glue between the last action button and the toggle button pushes the toggle to
        // the bottom of the column.
        treePanel.add(Boxes.row(new Component[]{
                addButton,
                showButton,
                removeButton,
                hideButton,
                Box.createVerticalGlue(),
                toggleButton}, 0), gridBagConstraints);

        return treePanel;
    }

    private void initCards() {
        addMessageCard(NO_SELECTION_CARD, "Please select an installation component");

        // Both editors receive this step and are registered under their own card names; the
        // placeholder card is shown first.
        selectionPanel = new ComponentEditor(this);
        folderSelectionPanel = new ComponentFolderEditor(this);
        cardPanel.add(selectionPanel, COMPONENT_SELECTION_CARD);
        cardPanel.add(folderSelectionPanel, COMPONENT_FOLDER_CARD);
        cardLayout.show(cardPanel, NO_SELECTION_CARD);
    }

    private void addMessageCard(String cardName, String labelText) {
        // This local panel shadows the field; the message card goes into the shared card panel
        // through this.cardPanel.
        JPanel cardPanel = new JPanel(new BorderLayout());
        JLabel messageLabel = new JLabel(labelText);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        cardPanel.add(messageLabel, BorderLayout.CENTER);
        this.cardPanel.add(cardPanel, cardName);
    }

}
