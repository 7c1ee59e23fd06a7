/*
 * Lets the user pick a variable reference from a list, filtered by a scope combo box in the
 * header. setVisible rebuilds the scope list and then the variable list, so the runtime flags set
 * before showing decide which scopes appear. Choosing a scope, or closing the compiler-variable
 * editor without cancelling, rebuilds the list. With the "All variable types" entry selected, the
 * list holds launcher, installer, compiler and i18n variables, in that order.
 */
package com.install4j.gui.views.variables;

import com.install4j.config.VariableReplacer;
import com.install4j.config.VariableScope;
import com.install4j.beans.VariableItem;
import com.install4j.gui.MainFrame;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;
import com.base.ui.widgets.SelectionDialog;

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

public class VariableSelectionDialog extends SelectionDialog<VariableReference> {
    private static final int WIDTH = 300;
    private static final int HEIGHT = 400;

    private static final String HELP_ID = "install4j.steps.general.dialogs.variableSelection";

    private static final String TITLE = "Select Variable";
    private static final String LABEL = "Available Variables:";

    private JComboBox typeCombo;
    private JButton editButton;

    /**
     * Both flags start false, so installer and launcher runtime variables stay hidden unless the
     * caller turns them on before showing.
     */
    private boolean showLauncherRuntime;
    private boolean showInstallerRuntime;
    private MainFrame context;

    private VariableEditDialog editDialog;

    public VariableSelectionDialog(MainFrame context, FrameWindow owner) {
        super(owner, null, TITLE, LABEL, WIDTH, HEIGHT);
        this.context = context;
    }

    public VariableSelectionDialog(MainFrame context, DialogWindow owner) {
        super(owner, null, TITLE, LABEL, WIDTH, HEIGHT);
        this.context = context;
    }

    public void setShowLauncherRuntime(boolean b) {
        showLauncherRuntime = b;
    }

    public void setShowInstallerRuntime(boolean b) {
        showInstallerRuntime = b;
    }

    /**
     * Routes events by source: the combo rebuilds the list, the edit button opens the editor, and
     * anything else goes to the superclass.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == typeCombo) {
            refreshVariables();
        } else if (source == editButton) {
            openEditDialog();
        } else {
            super.actionPerformed(e);
        }
    }

    protected String getHelpId() {
        return HELP_ID;
    }

    protected void setupComponents() {
        super.setupComponents();
        typeCombo = new JComboBox();
        typeCombo.setRenderer(new TypeIconCellRenderer());
        // Fills the combo once so it has a model before the dialog is first shown; setVisible
        // refills it.
        refreshTypes();
        getList().setCellRenderer(new VariableCellRenderer());
        editButton = new JButton("Edit Compiler Variables");
    }

    protected void addListeners() {
        super.addListeners();
        typeCombo.addActionListener(this);
        editButton.addActionListener(this);
    }

    protected boolean isFilterEnabled() {
        return false;
    }

    public void setVisible(boolean b) {
        if (b) {
            // Types are refreshed before variables, because refreshVariables reads the combo's
            // selection.
            refreshTypes();
            refreshVariables();
        }

        super.setVisible(b);
    }

    private void refreshTypes() {
        Object selectedItem = typeCombo.getSelectedItem();

        VariableScope[] variableScopes = VariableScope.values();
        List<VariableScope> availableScopes = new ArrayList<VariableScope>();
        for (VariableScope variableScope : variableScopes) {
            // A continue inside the switch skips the add below for a hidden runtime scope, while
            // break only leaves the switch, so the scope is added.
            switch (variableScope) {
                case INSTALLER_RUNTIME:
                    if (!showInstallerRuntime) {
                        continue;
                    }
                    break;
                case LAUNCHER_RUNTIME:
                    if (!showLauncherRuntime) {
                        continue;
                    }
                    break;
            }
            availableScopes.add(variableScope);
        }

        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        // The leading string entry means "all"; any non-VariableScope selection is treated that
        // way in refreshVariables.
        comboModel.addElement("All variable types");
        for (VariableScope availableScope : availableScopes) {
            comboModel.addElement(availableScope);
        }
        typeCombo.setModel(comboModel);

        // The old selection is kept only if its scope is still offered. Example: with
        // INSTALLER_RUNTIME selected and showInstallerRuntime now false, the new model keeps its
        // default selection, the first entry added, "All variable types".
        if (selectedItem instanceof VariableScope && availableScopes.contains(selectedItem)) {
            typeCombo.setSelectedItem(selectedItem);
        }
    }

    protected JComponent createHeaderComponent() {
        return typeCombo;
    }

    protected void addExtraButtons(JPanel bottomPanel) {
        bottomPanel.add(editButton, "wrap");
    }

    private void openEditDialog() {
        if (editDialog == null) {
            editDialog = new VariableEditDialog(context, this);
        }

        // The editor is created once and reused; the list is rebuilt only when isCanceled reports
        // false after setVisible returns.
        editDialog.setVisible(true);

        if (!editDialog.isCanceled()) {
            refreshVariables();
        }
    }

    private void refreshVariables() {
        DefaultListModel model = getListModel();
        model.clear();

        // The list is cleared first, so a rebuild never keeps entries from the previous scope.
        Object selectedItem = typeCombo.getSelectedItem();
        if (selectedItem instanceof VariableScope) {
            VariableScope scope = (VariableScope) selectedItem;
            switch (scope) {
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
                // Reached for any VariableScope constant not handled above.
                default:
                    throw new AssertionError(scope);
            }
        } else {
            // Each helper still checks its own runtime flag, so hidden runtime scopes add nothing
            // here.
            addLauncherRuntimeVariables(model);
            addInstallerRuntimeVariables(model);
            addCompilerVariables(model);
            addI18nVariables(model);
        }
    }

    private void addInstallerRuntimeVariables(DefaultListModel model) {
        if (!showInstallerRuntime) {
            return;
        }

        // This guard also covers an explicit scope selection, not only the "all" case.
        for (String varName : VariableReplacer.mediaFileVariableNames) {
            model.addElement(new VariableReference(VariableScope.INSTALLER_RUNTIME, varName));
        }
    }

    private void addLauncherRuntimeVariables(DefaultListModel model) {
        if (!showLauncherRuntime) {
            return;
        }

        for (String varName : VariableReplacer.launcherVariableNames) {
            model.addElement(new VariableReference(VariableScope.LAUNCHER_RUNTIME, varName));
        }
    }

    private void addCompilerVariables(DefaultListModel model) {
        for (VariableItem item : context.getProject().getConfiguration().getCompilerVariables().getVariables()) {
            model.addElement(new VariableReference(VariableScope.COMPILER, item.getName()));
        }

        // Project-defined variables come first, then the fixed system names, all tagged COMPILER;
        // a name present in both lists appears twice.
        for (String varName : VariableReplacer.systemVariableNames) {
            model.addElement(new VariableReference(VariableScope.COMPILER, varName));
        }
    }

    private void addI18nVariables(DefaultListModel model) {
        ResourceBundle resourceBundle = context.getProject().getConfiguration().getLanguageSettings().getPrincipalLanguage().getResourceBundle(null);
        if (resourceBundle != null) {
            List<String> keys = new ArrayList<String>();
            // getKeys also returns keys inherited from parent bundles; a null bundle adds nothing.
            Enumeration keyEnum = resourceBundle.getKeys();
            while (keyEnum.hasMoreElements()) {
                keys.add((String) keyEnum.nextElement());
            }
            // Keys sort in natural String order, which is case-sensitive: "b", "A", "a" becomes
            // "A", "a", "b".
            Collections.sort(keys);
            for (String key : keys) {
                model.addElement(new VariableReference(VariableScope.I18N, key));
            }
        }
    }
}
