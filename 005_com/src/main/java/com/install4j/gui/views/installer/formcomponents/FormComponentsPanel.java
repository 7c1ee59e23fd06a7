/*
 * Panel for a form screen with two buttons: one opens the form components dialog for the current
 * screen config, and one opens a structural preview. One dialog per main window is kept in a
 * static weak map and reused across openings. The current configs are copied before the dialog
 * opens. On cancel, the copies go back into the form; on a confirmed modification, the dialog's
 * configs are written into the form and the screen is refreshed. Afterwards the screen's
 * customizer is reset but keeps its selected tab. setForm must be called before either button is
 * used.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.framework.swing.form.ConfigPanel;
import com.framework.core.swing.MessageArea;
import com.install4j.Install4jGui;
import com.install4j.actions.FormComponentConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.editors2.PropertyEditorPanel;
import com.install4j.gui.views.installer.preview.PreviewDialog;
import com.install4j.gui.views.installer.tree.ScreensAndActionsStep;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class FormComponentsPanel extends ConfigPanel implements ActionListener {
    public static final Icon EDIT_ICON = Install4jGui.loadIcon("form_edit_16.png");
    public static final Icon PREVIEW_ICON = Install4jGui.loadIcon("form_preview_16.png");

    /**
     * Keys are weak and dialogs are held through weak references. Once a dialog is no longer
     * strongly held it can be collected, and a new one is created at the next opening.
     */
    private static WeakHashMap<MainWindow,WeakReference<FormComponentsDialog>> dialogs = new WeakHashMap<MainWindow, WeakReference<FormComponentsDialog>>();

    private ScreensAndActionsStep screen;
    private ScreenConfig form;
    private JButton configureButton;
    private JButton previewButton;

    public FormComponentsPanel(ScreensAndActionsStep screen) {
        this.screen = screen;
        createButtons();
        layoutComponents();
        addListeners();
    }

    public void setForm(ScreenConfig form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == configureButton) {
            openConfigDialog();
        } else if (source == previewButton) {
            showPreview();
        }
    }

    private void createButtons() {
        configureButton = new JButton("Configure Form Components", EDIT_ICON);
        previewButton = new JButton("Preview Form", PREVIEW_ICON);
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Full-width text rows alternate with left-indented button rows.
        add(new MessageArea("The form displays a list of form components along the vertical axis. " +
                "Form components can save user input to variables.\n\n" +
                "The form components are configured in a separate dialog.\n"), c);
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // The 10-pixel indent applies to button rows only and is reset to 0 for the next text row.
        c.insets.left = 10;
        add(configureButton, c);
        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 0;
        add(new MessageArea("\nYou can display a structural preview of the form. Please note that no scripts are " +
                "executed and that the actual layout of the screen may be different.\n"), c);
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 10;
        add(previewButton, c);
        c.gridy++;
        // This trailing empty panel takes all the vertical weight, so the content stays at the
        // top.
        c.weighty = 1;
        c.fill = GridBagConstraints.VERTICAL;
        add(new JPanel(), c);
        Install4jGui.applyBorder(this);
    }

    private void addListeners() {
        configureButton.addActionListener(this);
        previewButton.addActionListener(this);
    }

    private void openConfigDialog() {
        MainWindow context = screen.getMainWindow();
        WeakReference<FormComponentsDialog> dialogRef = dialogs.get(context);
        // A missing entry and a collected dialog both give null, and both lead to a new dialog.
        FormComponentsDialog configureDialog = dialogRef == null ? null : dialogRef.get();
        if (configureDialog == null) {
            configureDialog = new FormComponentsDialog(context);
            dialogs.put(context, new WeakReference<FormComponentsDialog>(configureDialog));
        }
        // The copy is taken before setForm hands the form to the dialog, so it reflects the state
        // before any editing.
        List<FormComponentConfig> currentComponents = copyFormComponentConfigs();
        configureDialog.setForm(form);
        configureDialog.setVisible(true);
        // on cancel, restore the copies taken before the dialog was opened
        if (configureDialog.isCancelled()) {
            form.setFormComponents(currentComponents);
        } else if (configureDialog.isModified()) {
            List<FormComponentConfig> configs = configureDialog.getFormComponentConfigs();
            form.setFormComponents(configs);
            screen.refresh();
        }
        PropertyEditorPanel customizer = screen.getCustomizer();
        // The tab is read before showNoSelection and onDeactivate and restored after them, so the
        // customizer comes back on the same tab.
        int selectedTab = customizer.getSelectedTab();
        screen.showNoSelection();
        screen.onDeactivate();
        customizer.setSelectedTab(selectedTab);
    }

    /**
     * Each config is cloned and keeps its id. An empty component list gives an empty list.
     */
    private List<FormComponentConfig> copyFormComponentConfigs() {
        List<FormComponentConfig> configs = new ArrayList<FormComponentConfig>();
        List<FormComponentConfig> origConfigs = form.getFormComponents();
        for (FormComponentConfig origConfig : origConfigs) {
            // The clone's new id is replaced straight away with the original id, so restoring
            // after a cancel brings back the same ids.
            FormComponentConfig clone = (FormComponentConfig)origConfig.cloneWithNewId2();
            clone.setId(origConfig.getId());
            configs.add(clone);
        }
        return configs;
    }

    private void showPreview() {
        // The preview uses the form's stored configs, not edits pending in the dialog.
        List<FormComponentConfig> configs = form.getFormComponents();
        new PreviewDialog(configs, form.getBean(), screen.getMainWindow()).setVisible(true);
    }

}
