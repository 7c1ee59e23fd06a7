/*
 * An OK/cancel dialog that edits a list of form component holders in an embedded
 * FormComponentsListPanel, with a preview button in the header row. Callers load a list with
 * setComponents, show the dialog, then read isCancelled, hasModifiedComponents and getComponents.
 * Cancelling reloads the panel and detaches context and environment from every bean. Previewing
 * commits pending edits, validates, and then reattaches the environment.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.beans.FormComponentHolder;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.designtime.preview.PreviewDialog;
import com.ui.widgets.OkCancelDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormComponentsStep extends OkCancelDialog {
  private static final String HELP_ID = "install4j.steps.installer.formComponents";
  private static final int PREFERRED_WIDTH = 800;
  private static final int PREFERRED_HEIGHT = 600;

  private MainWindow installerFrame;
  private FormComponentsListPanel componentsPanel;
  private JButton previewButton;

  public FormComponentsStep(MainWindow installerFrame) {
    super(installerFrame);
    this.installerFrame = installerFrame;
    initComponents();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == previewButton) {
      openPreview();
    } else {
      super.actionPerformed(e);
    }
  }

  public MainWindow getInstallerFrame() {
    return installerFrame;
  }

  public boolean hasModifiedComponents() {
    return componentsPanel.isModified();
  }

  @Override
  protected String getHelpKey() {
    return HELP_ID;
  }

  @Override
  protected String getDialogTitle() {
    return "Configure Form Components";
  }

  /**
   * Creates the list panel and the preview button that addListeners and createContentComponent
   * use, so it has to run before them; the panel is tied to the main panel's InstallerStepView.
   */
  @Override
  protected void createButtons() {
    super.createButtons();
    InstallerStepView stepView = getInstallerFrame().getMainPanel().getView(InstallerStepView.class);
    componentsPanel = new FormComponentsListPanel(stepView);
    previewButton = new JButton("Preview Form", FormComponentsPanel.PREVIEW_ICON);
  }

  @Override
  protected void addListeners() {
    super.addListeners();
    previewButton.addActionListener(this);
  }

  /**
   * Two rows: a header box with the label at the left and the preview button pushed right by glue,
   * then the list panel taking all remaining space.
   */
  @Override
  protected JComponent createContentComponent() {
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;

    gc.gridx = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.weightx = 1.0;
    Box box = Box.createHorizontalBox();
    JLabel label = new JLabel("Form components:");
    label.setAlignmentY(0.0f);
    box.add(label);
    box.add(Box.createHorizontalGlue());
    box.add(previewButton);
    // The 8-pixel side padding is added for the header only and removed again before the list row.
    gc.insets.right += 8;
    gc.insets.left += 8;
    p.add(box, gc);
    gc.insets.right -= 8;
    gc.insets.left -= 8;
    gc.gridy++;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    p.add(componentsPanel, gc);
    gc.gridy++;

    return p;

  }

  @Override
  protected int getDefaultWidth() {
    return PREFERRED_WIDTH;
  }

  @Override
  protected int getDefaultHeight() {
    return PREFERRED_HEIGHT;
  }

  /**
   * Reset attaches the design-time environment to the new beans; clearing the flag afterwards
   * means only later edits count as modifications.
   */
  public void setComponents(List<FormComponentHolder> comps) {
    componentsPanel.setSelectedBeans(comps);
    componentsPanel.reset();
    componentsPanel.clearModified();
  }

  public List<FormComponentHolder> getComponents() {
    return componentsPanel.getBeans();
  }

  /**
   * The panel is reloaded before the superclass handles the cancel, and then every bean's context
   * and form environment are set to null.
   */
  @Override
  protected void onCancel() {
    componentsPanel.onLoad();
    super.onCancel();
    for (FormComponentHolder holder : componentsPanel.getBeans()) {
      FormComponent component = holder.getBean();
      component.setContext(null);
      component.setFormEnvironment(null);
    }
  }

  private void openPreview() {
    // Pending cell edits are committed and the panel reloaded before validation; an incomplete
    // form shows no preview.
    componentsPanel.getBeanEditor().stopEditing();
    componentsPanel.onLoad();
    if (!componentsPanel.isComplete()) return;
    PreviewDialog previewDialog = new PreviewDialog(getComponents(), this, getInstallerFrame());
    previewDialog.setVisible(true);
    // The design-time environment is attached again after the preview's setVisible call returns.
    componentsPanel.applyEnvironment();
  }
}
