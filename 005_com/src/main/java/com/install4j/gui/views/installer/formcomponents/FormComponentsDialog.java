/*
 * Dialog that edits the form components of one screen config in a FormComponentsView, with a
 * preview button above it. setForm loads the screen's configs into the view and then clears the
 * view's changed flag, so isModified reports only edits made afterwards. On apply, the view is
 * validated first; if validation fails, the superclass apply is skipped. After a successful apply,
 * every component's context and form environment are cleared. The preview commits pending edits,
 * validates, shows a PreviewDialog built from the view's configs, and then reattaches the editor's
 * form environment.
 */
package com.install4j.gui.views.installer.formcomponents;

import com.common.gui.swing.BaseDialog;
import com.install4j.actions.FormComponentConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.InstallerStepPanel;
import com.install4j.gui.views.installer.editors2.BeanRow;
import com.install4j.gui.views.installer.preview.PreviewDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormComponentsDialog extends BaseDialog {
    private static final String STEP_KEY = "install4j.steps.installer.formComponents";

    private static final int WIDTH = 800;
    private static final int HEIGHT = 600;

    private MainWindow context;
    private FormComponentsView formComponentsView;
    private JButton previewButton;
    private ScreenConfig form;

    public FormComponentsDialog(MainWindow context) {
        super(context);
        this.context = context;
        initDialog();
    }

    public ScreenConfig getForm() {
        return form;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the preview button is handled here, and every other source goes to the superclass.
        if (e.getSource() == previewButton) {
            showPreview();
        } else {
            super.actionPerformed(e);
        }
    }

    public MainWindow getContext() {
        return context;
    }

    /**
     * This becomes true once the view's refresh has run at any point since the last setForm.
     */
    public boolean isModified() {
        return formComponentsView.isChanged();
    }

    @Override
    protected String getStepKey() {
        return STEP_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Configure Form Components";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // createContentPanel and addListeners use the view and button created here.
        formComponentsView = new FormComponentsView(getContext().getViewManager().findView(InstallerStepPanel.class), this);
        previewButton = new JButton("Preview Form", FormComponentsPanel.PREVIEW_ICON);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        previewButton.addActionListener(this);
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;

        Box topPanel = Box.createHorizontalBox();
        JLabel label = new JLabel("Form components:");
        label.setAlignmentY(0f);
        topPanel.add(label);
        topPanel.add(Box.createHorizontalGlue());
        topPanel.add(previewButton);
        // The 8-pixel side insets apply only to the top row and are taken back straight after, so
        // the table row below gets none.
        constraints.insets.right += 8;
        constraints.insets.left += 8;
        contentPanel.add(topPanel, constraints);
        constraints.insets.right -= 8;
        constraints.insets.left -= 8;

        constraints.gridy++;
        // The table row takes all the vertical weight, so it absorbs any resizing.
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        contentPanel.add(formComponentsView, constraints);
        constraints.gridy++;
        return contentPanel;
    }

    @Override
    protected int getPreferredWidth() {
        return WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return HEIGHT;
    }

    public void setForm(ScreenConfig form) {
        this.form = form;
        // form must not be null, since its components are read directly.
        List<FormComponentConfig> configs = form.getFormComponents();
        List<BeanRow> wrapped = formComponentsView.wrapConfigs(configs);
        formComponentsView.applyRows(wrapped);
        // refreshRows also attaches the environment to each bean. The changed flag is reset last
        // so that loading the form does not count as a modification.
        formComponentsView.refreshRows();
        formComponentsView.resetChanged();
    }

    public List<FormComponentConfig> getFormComponentConfigs() {
        return formComponentsView.unwrapConfigs(formComponentsView.getConfigRows(), FormComponentConfig.class);
    }

    @Override
    protected void applyChanges() {
        // Runs onShow before canProceed, the same sequence that showPreview uses.
        formComponentsView.onShow();
        // If validation fails, the superclass apply is skipped and the loop below does not run.
        if (!formComponentsView.canProceed()) {
            return;
        }
        super.applyChanges();
        // clear all references
        for (BeanRow row : formComponentsView.getConfigRows()) {
            FormComponent comp = ((FormComponentConfig)row.getBeanConfig()).getBean();
            comp.setContext(null);
            comp.setFormEnvironment(null);
        }
    }

    private void showPreview() {
        // Pending cell edits are committed first, so validation and the preview see them.
        formComponentsView.commitEdits();
        formComponentsView.onShow();
        if (!formComponentsView.canProceed()) {
            return;
        }
        List<FormComponentConfig> configs = getFormComponentConfigs();
        // The preview gets the view's configs rather than the form's, so it shows unsaved edits.
        new PreviewDialog(configs, form.getBean(), this, getContext()).setVisible(true);
        // After setVisible returns, every config's bean gets this editor's environment again.
        formComponentsView.applyFormEnvironment();
    }

}
