/*
 * Edits the distribution tree in a wizard step through a FilesStep panel, whose actions are
 * exposed twice: as a "Files" menu added to the parent frame whenever the step is shown, and as
 * two rows of buttons above the tree. Entering the step going forward refreshes the tree nodes,
 * and entering it going back commits the current edit; cancelling discards the tree's changes.
 */
package com.install4j.gui.views.files;

import com.install4j.gui.views.AbstractStep;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.files2.FilesStep;
import com.ui.widgets.BoxFactory;
import com.base.ui.widgets.TitledMenu;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;

public class DefinitionStep extends AbstractStep {
    private static final String HELP_ID = "install4j.steps.files.definition";
    private FilesStep definitionTree;
    private JMenu fileMenu;
    private JButton addFileButton;
    private JButton addDirectoryButton;
    private JButton moveButton;
    private JButton editButton;
    private JButton deleteButton;

    public DefinitionStep(DistributionView context) {
        super(context);
    }

    public FilesStep getDefinitionTree() {
        return definitionTree;
    }

    public void onShow() {
        super.onShow();
        // The menu is built once in createComponents and handed to the frame again on each show.
        getParentView().getFrame().addMenu(fileMenu);
    }

    public String getStepTitle() {
        return "Define Distribution Tree";
    }

    public String getStepDescription() {
        return "In this step, you collect all files and directories that you would like to distribute with your media files. " +
                "Use drag and drop to move entries in the definition tree.";
    }

    /**
     * Forward entry reloads nodes from the model; backward entry commits an in-progress edit, so
     * it is not lost.
     */
    public void enterStep(boolean forward) {
        if (forward) {
            definitionTree.refreshNodes();
        } else {
            definitionTree.commitEdit();
        }
    }

    public void cancelStep() {
        definitionTree.discardChanges();
    }

    protected String getHelpTopic() {
        return HELP_ID;
    }

    protected void createComponents() {
        super.createComponents();
        definitionTree = new FilesStep((DistributionView) getParentView());
        fileMenu = new TitledMenu("Files");
        fileMenu.setMnemonic('F');
        // Menu items and buttons are built from the same Action objects, so enabling or disabling
        // an action updates both places at once.
        fileMenu.add(definitionTree.getFolderAction());
        fileMenu.add(definitionTree.getMoveAction());
        fileMenu.addSeparator();
        fileMenu.add(definitionTree.getAddAction());
        fileMenu.add(definitionTree.getDeleteAction());
        fileMenu.add(definitionTree.getEditAction());

        addFileButton = new JButton(definitionTree.getFolderAction());
        addDirectoryButton = new JButton(definitionTree.getMoveAction());
        moveButton = new JButton(definitionTree.getAddRootAction());
        editButton = new JButton(definitionTree.getEditAction());
        // Replaces, for this button only, the label taken from the action; the menu item keeps the
        // action's own name.
        editButton.setText("Edit");
        deleteButton = new JButton(definitionTree.getDeleteAction());
        deleteButton.setText("Delete");
    }

    protected void layoutComponents() {
        super.layoutComponents();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        // Adds 2 pixels of left inset for the label only; the value is restored after add, which
        // works because GridBagLayout copies the constraints.
        c.insets.left += 2;
        add(new JLabel("Definition of distribution tree:"), c);
        c.insets.left -= 2;

        c.anchor = GridBagConstraints.EAST;
        c.gridx = 1;
        Box topButtonPanel = Box.createHorizontalBox();
        topButtonPanel.add(BoxFactory.createButtonRow(new Component[]{addFileButton, addDirectoryButton, moveButton}, 0));
        topButtonPanel.add(Box.createHorizontalStrut(8));
        topButtonPanel.add(BoxFactory.createButtonRow(new Component[]{editButton, deleteButton}, 0));
        add(topButtonPanel, c);

        // The tree goes in the second row, spans both columns and takes all extra space.
        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        add(definitionTree, c);
    }

}
