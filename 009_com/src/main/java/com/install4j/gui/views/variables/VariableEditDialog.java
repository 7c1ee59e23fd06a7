/*
 * Edits the project's compiler variables in an OK/Cancel dialog around a VariableListPanel. Each
 * time it is shown, it writes the variable store into a fresh XML element as a snapshot and clears
 * the changed flag. The panel reports edits through onChanged, onRevert reads the snapshot back
 * into the store, and onCancel ends editing and marks the project modified if anything changed.
 */
package com.install4j.gui.views.variables;

import com.install4j.beans.VariableStore;
import com.install4j.gui.MainWindow;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.ui.widgets.OkCancelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdom.Element;

public class VariableEditDialog extends OkCancelDialog implements VariableListPanel.VariableChangeListener {
    private static final String HELP_ID = "install4j.steps.general.dialogs.variableEdit";
    private static final int WIDTH = 600;
    private static final int HEIGHT = 400;

    private MainWindow context;
    private VariableListPanel editPanel;
    private Element element;
    private boolean changed;

    public VariableEditDialog(MainWindow context, FrameWindow owner) {
        super(owner);
        this.context = context;
        // Creates editPanel before buildDialog runs, since createContentComponent places it.
        setupComponents();
        buildDialog();
    }

    public VariableEditDialog(MainWindow context, DialogWindow owner) {
        super(owner);
        this.context = context;
        setupComponents();
        buildDialog();
    }

    /**
     * Called by editPanel through VariableChangeListener; the flag is reset on each show.
     */
    public void onChanged() {
        changed = true;
    }

    public void setVisible(boolean b) {
        if (b) {
            // snapshot of the compiler variables, restored when the dialog is discarded
            element = new Element("dummy");
            // The snapshot is taken and the panel reloaded before super.setVisible, so it holds
            // the state from before any edit made in this showing; hiding takes no snapshot.
            changed = false;
            getVariableStore().writeTo(element);
            editPanel.reload();
        }
        super.setVisible(b);
    }

    private VariableStore getVariableStore() {
        return context.getProject().getConfiguration().getCompilerVariables();
    }

    protected String getHelpKey() {
        return HELP_ID;
    }

    protected String getDialogTitle() {
        return "Edit Compiler Variables";
    }

    protected JComponent createContentComponent() {
        JPanel jПанель = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        jПанель.add(editPanel, c);
        c.gridy++;

        return jПанель;
    }

    protected void setupComponents() {
        editPanel = new VariableListPanel(context, this);
    }

    protected int getDefaultWidth() {
        return WIDTH;
    }

    protected int getDefaultHeight() {
        return HEIGHT;
    }

    protected void onCancel() {
        // Any edit still in progress is ended before changed is read, and only then is the project
        // marked modified.
        editPanel.stopEditing();
        if (changed) {
            context.setProjectModified(true);
        }

        super.onCancel();
    }

    protected void onRevert() {
        // Restores the store from the snapshot; element is null until the dialog has been shown
        // once.
        getVariableStore().readFrom(element);
    }
}
