/*
 * Builds the distribution-tree definition step: a file-sets tree view with a column of buttons
 * beside it. preInit creates the tree and wires the buttons to its actions, gathering the add,
 * copy, root and file-set actions in a popup menu behind one menu button; setupLayout places the
 * tree and buttons; postInit binds the add keystroke so it reaches that menu from the tree.
 * Activation either repaints or rebuilds the tree, and onShow refreshes its selection.
 */
package com.install4j.gui.views.files;

import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.framework.gui.Boxes;
import com.common.base.swing.ButtonStyles;
import com.common.framework.swing.KeyMasks;
import com.welneria.framework.gui.MenuButton;
import com.common.gui.swing.Shortcuts;
import com.install4j.gui.views.BaseFormPanel;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.common.ShowIdsAction;
import com.install4j.gui.views.fileentry.FileSetsTreeView;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DefinitionStep extends BaseFormPanel {
    private static final String DEFINITION_STEP_KEY = "install4j.steps.files.definition";
    /**
     * Shared add keystroke, used both for the menu button's tooltip text and for the accelerator
     * bound in postInit.
     */
    private static final KeyStroke ADD_KEY_STROKE = KeyMasks.ADD_KEY_STROKE;

    private FileSetsTreeView definitionTree;
    private MenuButton addMenuButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton sortButton;
    private JToggleButton toggleButton;

    public DefinitionStep(FilesStepPanel step) {
        super(step);
    }

    public FileSetsTreeView getDefinitionTree() {
        return definitionTree;
    }

    @Override
    public String getTitle() {
        return "Define Distribution Tree";
    }

    @Override
    public String getDescription() {
        return "In this step, you collect all files and directories that you would like to distribute with your media files. Use drag and drop to move entries in the definition tree.";
    }

    @Override
    public void onActivated(boolean back) {
        // Coming back repaints the existing nodes on a later event-queue turn; moving forward
        // calls refreshTree to rebuild.
        if (back) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    definitionTree.repaintNodes();
                }
            });
        } else {
            definitionTree.refreshTree();
        }
    }

    @Override
    public void onShow() {
        definitionTree.refreshSelection();
    }

    @Override
    protected String getHeader() {
        return DEFINITION_STEP_KEY;
    }

    @Override
    protected void preInit() {
        super.preInit();
        definitionTree = new FileSetsTreeView(this);

        // The separator splits the add and copy entries from the root and file-set entries.
        JPopupMenu addMenu = new ActionPopupMenu();
        addMenu.add(definitionTree.getAddAction());
        addMenu.add(definitionTree.getCopyAction());
        addMenu.addSeparator();
        addMenu.add(definitionTree.getRootAction());
        addMenu.add(definitionTree.getFileSetAction());

        addMenuButton = new MenuButton(ButtonStyles.ADD_ICON, addMenu);
        // The tooltip ends with the shortcut's description, so the hint follows ADD_KEY_STROKE.
        addMenuButton.setToolTipText("Add files and structure to the definition tree" + Shortcuts.describe(ADD_KEY_STROKE));
        ButtonStyles.apply(addMenuButton);

        // The tree's edit, rename and delete actions go to editButton, removeButton and sortButton
        // in that order.
        editButton = new JButton(definitionTree.getEditAction());
        ButtonStyles.apply(editButton);

        removeButton = new JButton(definitionTree.getRenameAction());
        ButtonStyles.apply(removeButton);

        sortButton = new JButton(definitionTree.getDeleteAction());
        ButtonStyles.apply(sortButton);

        final ShowIdsAction showIdsAction = definitionTree.getShowIdsAction();
        toggleButton = new JToggleButton(showIdsAction);
        // Initial state is copied from the tree's isActive flag; the listener below only follows
        // later toggles.
        toggleButton.setSelected(definitionTree.isActive());
        ButtonStyles.apply(toggleButton);

        // keeps the toggle button in sync with the action's state
        showIdsAction.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("toggled")) {
                    toggleButton.setSelected(definitionTree.isActive());
                }
            }
        });
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // A 5-pixel top inset on the shared constraints offsets both the tree and the button
        // column.
        gridBagConstraints.insets.top = 5;
        add(definitionTree, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        // A 5-pixel strut separates the menu button from the other buttons, and glue pushes the
        // toggle button to the bottom.
        add(Boxes.row(new Component[]{
                addMenuButton,
                Box.createVerticalStrut(5),
                editButton,
                removeButton,
                sortButton,
                Box.createVerticalGlue(),
                toggleButton}, 0),
                gridBagConstraints);
    }

    @Override
    protected void postInit() {
        super.postInit();
        // the shortcut opens the add menu
        Action addAction = new AbstractAction() {
            {
                // Setting the accelerator in the initializer gives the anonymous action its
                // keystroke before bindAction receives it.
                putValue(Action.ACCELERATOR_KEY, ADD_KEY_STROKE);
            }

            public void actionPerformed(ActionEvent e) {
                // Instead of running one add action, the shortcut sets the menu button's model to
                // pressed, the state a mouse press gives it.
                addMenuButton.getModel().setPressed(true);
            }
        };
        // WHEN_FOCUSED limits the shortcut to times when the tree component itself has keyboard
        // focus.
        Shortcuts.bindAction(JComponent.WHEN_FOCUSED, definitionTree.getTree(), addAction);
    }
}
