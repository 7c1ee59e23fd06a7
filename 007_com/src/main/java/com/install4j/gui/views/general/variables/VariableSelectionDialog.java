/*
 * A list dialog for picking a variable to insert. A type combo box filters a list of
 * VariableChoice entries drawn from four sources: reserved installer, launcher and compiler names,
 * the project's compiler variables, and the keys of the base translation bundle. Installer and
 * launcher runtime entries and types appear only when their flags were set before the dialog is
 * shown. setVisible(true) rebuilds first the type list and then the items from those flags. An
 * edit button opens a reused VariableEditDialog and rebuilds the list after a save.
 */
package com.install4j.gui.views.general.variables;

import com.install4j.config.ReservedNames;
import com.install4j.config.compiler.VariableConfig;
import com.install4j.config.variables.VariableType;
import com.install4j.gui.ProjectContext;
import com.ui.swing.widgets.ListSelectionDialog;
import com.ui.widgets.DialogWindow;
import com.ui.widgets.FrameWindow;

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

    private static final String DIALOG_KEY = "install4j.steps.general.dialogs.variableSelection";

    private static final String TITLE = "Select Variable";

    private static final String LIST_LABEL = "Available Variables:";

    private JComboBox typeSelector;
    private JButton editButton;
    /**
     * Both flags default to false, so runtime variables stay hidden unless the setters are called
     * before showing.
     */
    private boolean launcherVisible;
    private boolean installerVisible;
    private ProjectContext project;
    /**
     * Created on first use and kept, so later clicks reuse the same edit dialog.
     */
    private VariableEditDialog editDialog;

    public VariableSelectionDialog(ProjectContext project, FrameWindow owner) {
        super(owner, null, TITLE, LIST_LABEL, WIDTH, HEIGHT);
        this.project = project;
    }

    public VariableSelectionDialog(ProjectContext project, DialogWindow owner) {
        super(owner, null, TITLE, LIST_LABEL, WIDTH, HEIGHT);
        this.project = project;
    }

    public void setShowLauncherRuntime(boolean show) {
        this.launcherVisible = show;
    }

    public void setShowInstallerRuntime(boolean show) {
        this.installerVisible = show;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The combo box and edit button are handled here; every other event, such as the list's
        // own buttons, goes to the superclass.
        Object source = event.getSource();
        if (source == typeSelector) {
            refreshItems();
        } else if (source == editButton) {
            editVariables();
        } else {
            super.actionPerformed(event);
        }
    }

    @Override
    protected String getDialogKey() {
        return DIALOG_KEY;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        typeSelector = new JComboBox();
        typeSelector.setRenderer(new VariableTypeRenderer());
        // This fills the combo box early; setVisible rebuilds it again with the runtime flags
        // current at that time.
        refreshTypes();
        getList().setCellRenderer(new VariableChoiceRenderer());
        editButton = new JButton("Edit Compiler Variables");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        typeSelector.addActionListener(this);
        editButton.addActionListener(this);
    }

    @Override
    protected boolean isAutoSelect() {
        return false;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Types must be rebuilt first, because refreshItems reads the combo box selection.
            refreshTypes();
            refreshItems();
        }
        super.setVisible(b);
    }

    private void refreshTypes() {
        // The old selection is remembered so it can survive the model swap below.
        Object sel = typeSelector.getSelectedItem();
        VariableType[] types = VariableType.values();
        List<VariableType> visible = new ArrayList<>();
        for (VariableType type : types) {
            // Runtime types are skipped by continue when their flag is off; compiler and i18n
            // types are always added.
            switch (type) {
                case INSTALLER_RUNTIME:
                    if (!installerVisible) {
                        continue;
                    }
                    break;
                case LAUNCHER_RUNTIME:
                    if (!launcherVisible) {
                        continue;
                    }
                    break;
            }
            visible.add(type);
        }
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // A plain string entry; refreshItems treats any selection that is not a VariableType as
        // all types. DefaultComboBoxModel selects the first element added, so this entry is the
        // fallback selection.
        model.addElement("All variable types");
        for (VariableType type : visible) {
            model.addElement(type);
        }
        typeSelector.setModel(model);
        // The previous type is kept only if still offered. For example, if LAUNCHER_RUNTIME was
        // selected and launcherVisible is now false, the selection falls back to "All variable
        // types".
        if (sel instanceof VariableType && visible.contains(sel)) {
            typeSelector.setSelectedItem(sel);
        }
    }

    @Override
    protected JComponent getContentComponent() {
        return typeSelector;
    }

    @Override
    protected void addButtons(JPanel buttons) {
        buttons.add(editButton, "wrap");
    }

    private void editVariables() {
        if (editDialog == null) {
            // This selection dialog becomes the owner of the edit dialog.
            editDialog = new VariableEditDialog(project, this);
        }
        editDialog.setVisible(true);
        // The list is rebuilt only after a save, so added or renamed compiler variables show up;
        // after a cancel, the config is restored and the list is left as it was.
        if (!editDialog.isCanceled()) {
            refreshItems();
        }
    }

    private void refreshItems() {
        DefaultListModel model = getListModel();
        // Cleared first, because every add method appends and would otherwise duplicate entries.
        model.clear();
        Object selected = typeSelector.getSelectedItem();
        if (selected instanceof VariableType) {
            VariableType type = (VariableType) selected;
            switch (type) {
                case INSTALLER_RUNTIME:
                    addInstallerItems(model);
                    break;
                case LAUNCHER_RUNTIME:
                    addLauncherItems(model);
                    break;
                case COMPILER:
                    addCompilerItems(model);
                    break;
                case I18N:
                    addI18nItems(model);
                    break;
                default:
                    // Reached only by a VariableType constant with no case above.
                    throw new AssertionError(type);
            }
        } else {
            // With all types chosen, entries appear in this order: launcher, installer, compiler,
            // then translation keys.
            addLauncherItems(model);
            addInstallerItems(model);
            addCompilerItems(model);
            addI18nItems(model);
        }
    }

    private void addInstallerItems(DefaultListModel model) {

        // The flag is checked here as well because the all-types branch calls this method whatever
        // the flag is.
        if (installerVisible) {
            for (String name : ReservedNames.INSTALLER_NAMES) {
                model.addElement(new VariableChoice(VariableType.INSTALLER_RUNTIME, name));
            }
        }
    }

    private void addLauncherItems(DefaultListModel model) {
        if (launcherVisible) {
            for (String name : ReservedNames.LAUNCHER_NAMES) {
                model.addElement(new VariableChoice(VariableType.LAUNCHER_RUNTIME, name));
            }
        }

    }

    private void addCompilerItems(DefaultListModel model) {
        // Project-defined variables come first, in config order, followed by the reserved compiler
        // names.
        List<VariableConfig> list = project.getProject().getConfig().getCompilerConfig().getVariables();
        for (VariableConfig vc : list) {
            model.addElement(new VariableChoice(VariableType.COMPILER, vc.getName()));
        }
        for (String name : ReservedNames.COMPILER_NAMES) {
            model.addElement(new VariableChoice(VariableType.COMPILER, name));
        }
    }

    private void addI18nItems(DefaultListModel model) {
        ResourceBundle baseBundle = project.getProject().getConfig().getTranslations().getBundleSource().getBundle(null);
        // With no base bundle, no translation entries are listed.
        if (baseBundle != null) {
            List<String> keys = new ArrayList<>();
            Enumeration keyEnum = baseBundle.getKeys();
            while (keyEnum.hasMoreElements()) {
                keys.add((String) keyEnum.nextElement());
            }
            // Keys are sorted in natural String order, so uppercase keys come before lowercase
            // ones.
            Collections.sort(keys);
            for (String key : keys) {
                model.addElement(new VariableChoice(VariableType.I18N, key));
            }
        }
    }
}
