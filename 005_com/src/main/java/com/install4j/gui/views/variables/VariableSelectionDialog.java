/*
 * Single-selection list dialog of variables that can be inserted into a field. A combo box filters
 * the list by category, and a button opens the compiler variable editor. The runtime flags decide
 * whether installer and launcher runtime variables appear, both as combo entries and as list
 * entries, so callers set them before showing the dialog; setVisible(true) then rebuilds the combo
 * and the list. Compiler variables come from the project, runtime names from fixed name lists, and
 * i18n keys from the message bundle.
 */
package com.install4j.gui.views.variables;

import com.common.util.swing.BaseDialog2;
import com.common.util.swing.BaseFrame;
import com.commons.framework.gui.ListSelectionDialog;
import com.install4j.gui.MainWindow;
import com.install4j.config.ProjectVariableReplacer;
import com.install4j.project.variable.Variable;
import com.install4j.project.variable.VariableCategory;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class VariableSelectionDialog extends ListSelectionDialog<VariableChoice> {
    private static final int WIDTH = 350;
    private static final int HEIGHT = 400;

    private static final String DIALOG_ID = "install4j.steps.general.dialogs.variableSelection";

    private static final String TITLE = "Select Variable";
    private static final String LIST_LABEL = "Available Variables:";

    private JComboBox typeCombo;
    private JButton editButton;
    /**
     * Both flags start false, so the runtime categories stay hidden unless a caller turns them on.
     */
    private boolean showLauncherTypes;
    private boolean showInstallerTypes;
    private MainWindow frame;
    /**
     * Created on first use and reused for later edits.
     */
    private CompilerVariablesDialog editDialog;

    public VariableSelectionDialog(MainWindow frame, BaseDialog2 parentDialog) {
        super(parentDialog, null, TITLE, LIST_LABEL, WIDTH, HEIGHT);
        this.frame = frame;
    }

    public VariableSelectionDialog(MainWindow frame, BaseFrame parentFrame) {
        super(parentFrame, null, TITLE, LIST_LABEL, WIDTH, HEIGHT);
        this.frame = frame;
    }

    public void setShowLauncherTypes(boolean showLauncherTypes) {
        this.showLauncherTypes = showLauncherTypes;
    }

    public void setShowInstallerTypes(boolean showInstallerTypes) {
        this.showInstallerTypes = showInstallerTypes;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // A filter change rebuilds the list and the edit button opens the editor. Every other
        // action keeps the base dialog's handling.
        if (source == typeCombo) {
            refreshList();
        } else if (source == editButton) {
            openEditor();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getDialogId() {
        return DIALOG_ID;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        typeCombo = new JComboBox<Object>();
        typeCombo.setRenderer(new VariableTypeRenderer());
        // The flags are still false here, so this first combo offers only the categories that need
        // no flag; setVisible rebuilds it.
        updateTypeChoices();

        getList().setCellRenderer(new VariableItemRenderer());

        editButton = new JButton("Edit Compiler Variables");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        typeCombo.addActionListener(this);
        editButton.addActionListener(this);
    }

    @Override
    protected boolean isMultiSelect() {
        // Single selection, matching the one value the variable button reads back.
        return false;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // The combo is rebuilt first, so refreshList filters by whatever selection survives
            // the rebuild.
            updateTypeChoices();
            refreshList();
        }
        super.setVisible(b);
    }

    private void updateTypeChoices() {
        Object selectedItem = typeCombo.getSelectedItem();
        VariableCategory[] values = VariableCategory.values();
        List<VariableCategory> choices = new ArrayList<VariableCategory>();
        for (VariableCategory value : values) {
            switch (value) {
                case INSTALLER_RUNTIME:
                    // Runtime categories are skipped when their flag is off; every other category
                    // is always offered.
                    if (!showInstallerTypes) {
                        continue;
                    }
                    break;
                case LAUNCHER_RUNTIME:
                    if (!showLauncherTypes) {
                        continue;
                    }
                    break;
            }
            choices.add(value);
        }

        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        // The leading string means no filter. DefaultComboBoxModel selects the first element
        // added, so it is the default selection.
        comboModel.addElement("All variable types");
        for (VariableCategory value : choices) {
            comboModel.addElement(value);
        }
        typeCombo.setModel(comboModel);
        // A previous category selection is kept only if that category is still offered. For
        // example, if installer runtime was selected and the dialog is reopened with
        // showInstallerTypes off, the combo falls back to the all entry.
        if (selectedItem instanceof VariableCategory && choices.contains(selectedItem)) {
            typeCombo.setSelectedItem(selectedItem);
        }
    }

    @Override
    protected JComponent createFilterComponent() {
        return typeCombo;
    }

    @Override
    protected void addExtraButtons(JPanel panel) {
        panel.add(editButton, "wrap");
    }

    private void openEditor() {
        if (editDialog == null) {
            editDialog = new CompilerVariablesDialog(frame, this);
        }
        editDialog.setVisible(true);
        // The list is rebuilt only after OK, so new or renamed compiler variables become
        // selectable. After cancel the list stays as it was.
        if (!editDialog.isCanceled()) {
            refreshList();
        }
    }

    private void refreshList() {
        DefaultListModel model = getListModel();
        model.clear();
        Object selectedItem = typeCombo.getSelectedItem();
        if (selectedItem instanceof VariableCategory) {
            VariableCategory category = (VariableCategory) selectedItem;
            switch (category) {
                case INSTALLER_RUNTIME:
                    addInstallerRuntimeVariables(model);
                    break;
                case LAUNCHER_RUNTIME:
                    addLauncherRuntimeVariables(model);
                    break;
                case COMPILER:
                    addCompilerVariables(model);
                    break;
                case I18N:
                    addI18nVariables(model);
                    break;
                default:
                    throw new AssertionError(category);
            }
        } else {
            addLauncherRuntimeVariables(model);
            addInstallerRuntimeVariables(model);
            addCompilerVariables(model);
            addI18nVariables(model);
        }
    }

    private void addInstallerRuntimeVariables(DefaultListModel model) {
        // The flag is checked again here because the no-filter path calls this method regardless
        // of it.
        if (showInstallerTypes) {
            for (String s : ProjectVariableReplacer.MEDIA_FILE_VARIABLE_NAMES) {
                model.addElement(new VariableChoice(VariableCategory.INSTALLER_RUNTIME, s));
            }
        }
    }

    private void addLauncherRuntimeVariables(DefaultListModel model) {
        if (showLauncherTypes) {
            for (String s : ProjectVariableReplacer.LAUNCHER_VARIABLE_NAMES) {
                model.addElement(new VariableChoice(VariableCategory.LAUNCHER_RUNTIME, s));
            }
        }
    }

    private void addCompilerVariables(DefaultListModel model) {
        List<Variable> variables = frame.getProject().getApplicationInfo().getVariableList().getVariables();
        for (Variable variable : variables) {
            model.addElement(new VariableChoice(VariableCategory.COMPILER, variable.getName()));
        }
        // Project-defined variables are listed before the built-in system names.
        for (String s : ProjectVariableReplacer.SYSTEM_VARIABLE_NAMES) {
            model.addElement(new VariableChoice(VariableCategory.COMPILER, s));
        }
    }

    private void addI18nVariables(DefaultListModel model) {
        ResourceBundle bundle = com.resources.bundle.MessageProvider.getInstance().getBundle();
        // Without a bundle, no i18n entries are added.
        if (bundle != null) {
            List keys = new ArrayList();
            for (Enumeration enumeration = bundle.getKeys(); enumeration.hasMoreElements();) {
                Object obj = enumeration.nextElement();
                keys.add(obj);
            }
            // Keys are sorted in natural string order rather than in the order the bundle
            // enumerates them.
            Collections.sort(keys);
            for (String s : (List<String>) keys) {
                model.addElement(new VariableChoice(VariableCategory.I18N, s));
            }
        }
    }

}
