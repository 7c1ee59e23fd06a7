/*
 * A dialog for editing the project's user variables in a table, where cancel restores the state
 * from before it opened. Each showing snapshots the variable list into a detached XML element and
 * resets the modified flag, and the table reports changes through modfied. OK saves the table and
 * marks the project config modified only when something changed; cancel reads the snapshot back
 * into the variable list, undoing edits the table had already applied to the entries.
 */
package com.install4j.gui.views.common.variables;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.install4j.config2.VariableList;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.Install4JStandardDialog;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

public class VariablesEditDialog extends Install4JStandardDialog implements VariablesTable.ModificationListener {
    private static final String HELP_ID = "install4j.steps.general.dialogs.variableEdit";
    private static final int FRAME_WIDTH = 600;
    private static final int FRAME_HEIGHT = 400;
    private Install4JFrame frame;
    private VariablesTable variablesTable;
    /**
     * Snapshot of the variable list taken at each showing; doCancel restores from it.
     */
    private Element saveElement;
    private boolean modified;

    public VariablesEditDialog(Install4JFrame frame, CustomDialog parent) {
        super(parent);
        this.frame = frame;
        initDialog();
    }

    public VariablesEditDialog(Install4JFrame frame, CustomFrame parent) {
        super(parent);
        this.frame = frame;
        initDialog();
    }

    public void modfied() {
        modified = true;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // A new element every time, so a snapshot from an earlier showing never mixes into the
            // restore.
            saveElement = new Element("dummy");
            modified = false;
            getVariablesConfig().save(saveElement);
            // Reinitialises the table so it shows the current variable list.
            variablesTable.init();
        }
        super.setVisible(visible);
    }

    private VariableList getVariablesConfig() {
        return frame.getConfig().getProjectInfoSection().getVariables();
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected String getTitleText() {
        return "Edit user variables";
    }

    protected void addContent(JPanel panel, GridBagConstraints gridBagConstraints) {
        panel.add(new JLabel("User variables:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        panel.add(variablesTable, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected void setupControls() {
        super.setupControls();
        // addContent places this table, so it must already exist when the base dialog calls
        // addContent.
        variablesTable = new VariablesTable(frame, this);
    }

    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    protected void doOk() {
        // Saving runs whether or not anything was modified; only the project-modified flag depends
        // on it.
        variablesTable.save();
        if (modified) {
            frame.setConfigModified(true);
        }
        super.doOk();
    }

    protected void doCancel() {
        // Needed because table edits are written straight into the VariableEntry objects.
        getVariablesConfig().read(saveElement);
        super.doCancel();
    }
}
