/*
 * A list dialog offering variable names to pick, filtered by a combo box into system, user, or
 * both. Each time it becomes visible, and whenever the filter changes or user variables are
 * confirmed in the edit dialog, updateVariables rebuilds the list model from the static built-in
 * and internal name sets and from the project's variable list read through the frame's config.
 * Internal names are included only after setShowRuntime(true), so the caller must set it before
 * showing. The dialog is kept on hide rather than disposed, so one instance and its lazily created
 * edit dialog are reused.
 */
package com.install4j.gui.views.common.variables;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.ListSelectionDialog;
import com.install4j.config.VariableReplacer;
import com.install4j.config2.VariableEntry;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class VariableSelectionDialog extends ListSelectionDialog {

    private static final int FRAME_WIDTH = 300;
    private static final int FRAME_HEIGHT = 400;
    private static final String HELP_ID = "install4j.steps.general.dialogs.variableSelection";
    private static final String TITLE = "Select variable";
    private static final String HEADER_TEXT = "Available variables:";
    private JComboBox cmbShow;
    private JButton btnHelp;
    private JButton btnEdit;
    /**
     * Set by the chooser button before each showing and read only in updateVariables.
     */
    private boolean showRuntime;
    private Install4JFrame frame;
    private VariablesEditDialog variablesEditDialog;

    public VariableSelectionDialog(Install4JFrame frame, CustomDialog parent) {
        super(parent, null, TITLE, HEADER_TEXT, FRAME_WIDTH, FRAME_HEIGHT);
        this.frame = frame;
    }

    public VariableSelectionDialog(Install4JFrame frame, CustomFrame parent) {
        super(parent, null, TITLE, HEADER_TEXT, FRAME_WIDTH, FRAME_HEIGHT);
        this.frame = frame;
    }

    public void setShowRuntime(boolean showRuntime) {
        this.showRuntime = showRuntime;
    }

    /**
     * Handles the combo box and the edit button registered in setupEventHandlers; every other
     * source goes to the base dialog.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == cmbShow) {
            updateVariables();
        }
        else if (source == btnEdit) {
            doEdit();
        }
        else {
            super.actionPerformed(e);
        }

    }

    protected void setupControls() {
        super.setupControls();
        // The item order matches the indices tested in updateVariables: 0 both, 1 system only, 2
        // user only.
        cmbShow = new JComboBox(new String[] {
                "System and user variables  ",
                "System variables",
                "User variables"
        });
        // The renderer casts each element to AbstractVariable, which holds because updateVariables
        // adds only subclasses of it.
        getList().setCellRenderer(new VariableCellRenderer());
        btnEdit = new JButton("Edit user variables");
        btnHelp = new JButton("Help", Install4JGUIHelper.ICON_HELP);
    }

    protected void setupComponent() {
        super.setupComponent();
        Install4JGUIHelper.makeHelpButton(btnHelp, HELP_ID);
        Install4JGUIHelper.addHelpToWindow(getRootPane(), HELP_ID);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        cmbShow.addActionListener(this);
        btnEdit.addActionListener(this);
    }

    protected boolean isDisposeOnHide() {
        return false;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // Refreshing before showing picks up any change to showRuntime or to the project's
            // variables since the last display.
            updateVariables();
        }
        super.setVisible(visible);
    }

    protected JComponent getTopRightComponent() {
        return cmbShow;
    }

    protected JButton getHelpButton() {
        return btnHelp;
    }

    /**
     * Places the edit button at the left and advances gridy so the base layout continues on the
     * next row.
     */
    protected void addSpecial(JPanel panel, GridBagConstraints gridBagConstraints) {
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(btnEdit, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    private void doEdit() {
        if (variablesEditDialog == null) {
            variablesEditDialog = new VariablesEditDialog(frame, this);
        }
        variablesEditDialog.setVisible(true);
        // Only a confirmed edit reloads the list; a cancelled one leaves the model unchanged.
        if (!variablesEditDialog.isCanceled()) {
            updateVariables();
        }
    }

    private void updateVariables() {
        DefaultListModel model = getModel();
        // Clearing first keeps entries from an earlier fill from piling up as duplicates.
        model.clear();
        int selIndex = cmbShow.getSelectedIndex();
        // Index 0 or 1 adds runtime names first, when enabled, then built-in names; for example
        // index 2 skips this block and leaves only user variables.
        if (selIndex == 0 || selIndex == 1) {
            if (showRuntime) {
                for (Iterator iterator = VariableReplacer.INTERNAL_VARIABLES.iterator(); iterator.hasNext();) {
                    model.addElement(new RuntimeVariable((String) iterator.next()));
                }
            }
            for (Iterator iterator = VariableReplacer.BUILTIN_VARIABLES.iterator(); iterator.hasNext();) {
                model.addElement(new SystemVariable((String) iterator.next()));
            }
        }
        if (selIndex == 0 || selIndex == 2) {
            // Read from the project config at each refresh, so confirmed edits from
            // VariablesEditDialog appear.
            List<VariableEntry> variables = frame.getConfig().getProjectInfoSection().getVariables().getVariables();
            for (Iterator<VariableEntry> iterator = variables.iterator(); iterator.hasNext();) {
                VariableEntry e = iterator.next();
                model.addElement(new CustomVariable(e.getName()));
            }
        }
    }
}
