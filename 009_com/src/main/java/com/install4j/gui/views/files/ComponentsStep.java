/*
 * Edits installation components in a wizard step: a component tree with compact buttons on the
 * left, and a card panel on the right that shows a placeholder, a component editor or a folder
 * editor for the current selection. createComponents must run before layoutComponents, because the
 * layout places the tree, buttons and card panel, and initCards there builds the two editors that
 * the show methods switch between. currentEditor is the shared state: it records which editor is
 * active, so that switching, showing, entering and cancelling can refresh or reload that editor.
 */
package com.install4j.gui.views.files;

import com.install4j.beans.ComponentFolder;
import com.install4j.beans.ComponentItem;
import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.components.ComponentEditor;
import com.install4j.gui.views.components.ComponentFolderEditor;
import com.install4j.gui.views.components.ComponentTabPanel;
import com.install4j.gui.views.components.ComponentTreePanel;
import com.install4j.gui.views.tree.DefinitionTreePanel;
import com.ui.widgets.BoxFactory;
import com.ui.widgets.ComponentStyler;
import com.base.ui.widgets.StepCardLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class ComponentsStep extends AbstractStep {
    /**
     * Used as both the preferred and the minimum size of the card panel; the split pane uses the
     * minimum size to limit how far the divider can squeeze the editor side.
     */
    private final static Dimension PREVIEW_SIZE = new Dimension(300, 300);

    private final static String HELP_ID = "install4j.steps.files.components";

    private final static String CARD_SELECTION = "componentSelection";
    private final static String CARD_FOLDER = "componentFolderSelection";
    private final static String CARD_EMPTY = "noSelection";

    private ComponentTreePanel componentTree;

    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;

    private JPanel cardPanel;

    private ComponentEditor selectionPanel;
    private ComponentFolderEditor folderPanel;

    private CardLayout cardLayout;

    /**
     * Null while the empty card is shown. Otherwise it is the editor whose card is visible, and
     * onShow and cancelStep act on it.
     */
    private ComponentTabPanel<?> currentEditor;

    private String componentName;

    public ComponentsStep(DistributionView context) {
        super(context);
    }

    public DefinitionTreePanel getComponentTree() {
        return componentTree;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentName() {
        return componentName;
    }

    /**
     * Clearing currentEditor first means a later show of any item is treated as a switch, and
     * onShow has nothing to reload.
     */
    public void showEmptySelection() {
        currentEditor = null;
        cardLayout.show(cardPanel, CARD_EMPTY);
    }

    /**
     * The card is shown before switchEditor, and the editor only gets the new item afterwards, so
     * the old editor is refreshed while it still holds its old item. Example: with folder A open,
     * selecting component B refreshes the folder editor, makes selectionPanel current, then loads
     * B into it.
     */
    public void showComponent(ComponentItem component) {
        cardLayout.show(cardPanel, CARD_SELECTION);
        switchEditor(component, selectionPanel);
        selectionPanel.setComponent(component);
    }

    public void showComponentFolder(ComponentFolder componentFolder) {
        cardLayout.show(cardPanel, CARD_FOLDER);
        switchEditor(componentFolder, folderPanel);
        folderPanel.setFolder(componentFolder);
    }

    public ComponentTreePanel getTreeComponent() {
        return componentTree;
    }

    /**
     * Returns early when the active editor already holds this very entry, compared by reference,
     * leaving currentEditor unchanged. Otherwise it refreshes the previous editor, if there is
     * one, before making newEditor current.
     */
    private void switchEditor(com.install4j.config.beans.Component entry, ComponentTabPanel<?> newEditor) {
        if (currentEditor != null) {
            if (currentEditor.getItem() == entry) {
                return;
            } else {
                currentEditor.refresh();
            }
        }
        currentEditor = newEditor;
    }

    /**
     * Reloads only the active editor; with the empty card shown there is nothing to reload.
     */
    public void onShow() {
        super.onShow();
        if (currentEditor != null) {
            currentEditor.reload();
        }
    }

    public String getStepTitle() {
        return "Installation Components";
    }

    public String getStepDescription() {
        return "In this step, you can optionally define installation components that the user can " +
                "choose for installation. If you don't define any components, all files in the distribution " +
                "tree will be installed. The component tree is drag-and-drop enabled.";
    }

    /**
     * Going forward rebuilds the tree nodes, and coming back commits a pending edit. Either way
     * the selection is cleared and the placeholder shown, so no editor stays bound to a stale
     * node.
     */
    public void enterStep(boolean forward) {
        super.enterStep(forward);
        if (forward) {
            componentTree.refreshNodes();
        } else {
            componentTree.commitEdit();
        }
        componentTree.getTree().clearSelection();
        showEmptySelection();
    }

    /**
     * The active editor is refreshed before the tree's changes are discarded.
     */
    public void cancelStep() {
        super.cancelStep();
        if (currentEditor != null) {
            currentEditor.refresh();
        }
        componentTree.discardChanges();
    }

    protected String getHelpTopic() {
        return HELP_ID;
    }

    protected void createComponents() {
        super.createComponents();
        componentTree = new ComponentTreePanel(this);
        addButton = componentTree.getFolderAction().createButton(false);
        ComponentStyler.makeCompact(addButton);
        editButton = componentTree.getMoveAction().createButton(false);
        ComponentStyler.makeCompact(editButton);
        removeButton = componentTree.getDeleteAction().createButton(false);
        ComponentStyler.makeCompact(removeButton);

        // The StepCardLayout is also kept in cardLayout, because the show methods call show on the
        // layout, not on the panel.
        cardPanel = new JPanel(cardLayout = new StepCardLayout());
        cardPanel.setPreferredSize(PREVIEW_SIZE);
        cardPanel.setMinimumSize(PREVIEW_SIZE);
    }

    protected void layoutComponents() {
        super.layoutComponents();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 3, 3, 3);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The content panel takes the single cell and all extra space in both directions.
        add(createContentPanel(), c);
        c.gridy++;

        // Runs after createContentPanel, since the cards are added to cardPanel, which is already
        // placed in the split pane.
        initCards();
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);

        contentPanel.add(new JLabel("Installation components:"), c);
        c.gridy++;

        // This changes the shared Insets object only after the label was added; GridBagLayout
        // copies constraints on add, so the label keeps zero insets while the split pane gets a 3
        // pixel bottom margin.
        c.insets.bottom = 3;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, createTreePanel(), cardPanel);
        // The resize weight gives the tree a third of any extra width when the window grows, and
        // the divider starts at 30 percent of the width.
        splitPane.setResizeWeight(0.33);
        splitPane.setDividerLocation(0.3);
        contentPanel.add(splitPane, c);
        c.gridy++;

        return contentPanel;
    }

    private JPanel createTreePanel() {
        JPanel treePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.gridx = 0;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        treePanel.add(componentTree, c);

        // The button column sits to the right with zero horizontal weight, so the tree takes all
        // the width while the buttons stretch only vertically.
        c.gridx = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.VERTICAL;

        treePanel.add(BoxFactory.createButtonColumn(new Component[]{addButton, editButton, removeButton}, 2), c);
        return treePanel;
    }

    private void initCards() {
        // The placeholder card is added first; the show call below still selects it explicitly.
        addCard(CARD_EMPTY, "Please select an installation component");

        selectionPanel = new ComponentEditor(this);
        folderPanel = new ComponentFolderEditor(this);

        cardPanel.add(selectionPanel, CARD_SELECTION);
        cardPanel.add(folderPanel, CARD_FOLDER);

        cardLayout.show(cardPanel, CARD_EMPTY);
    }

    private void addCard(String cardId, String content) {
        JPanel card = new JPanel(new BorderLayout());
        JLabel label = new JLabel(content);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        card.add(label, BorderLayout.CENTER);
        cardPanel.add(card, cardId);
    }

}
