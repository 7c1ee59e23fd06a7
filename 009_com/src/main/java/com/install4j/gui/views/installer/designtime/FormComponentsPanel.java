/*
 * Shows, on a screen's configuration page, an explanatory text with one button that opens the
 * form-component configuration dialog and another that opens a structural preview. The dialog is
 * created once per main window and cached through weak references. Before each opening, the
 * current components are duplicated, so a cancel restores that snapshot, while an accepted edit
 * stores the dialog's list and marks the screen step modified. setComponentModel must be called
 * before either button is used, since both actions read the model.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.Dialogs;
import com.install4j.beans.ComponentRef;
import com.install4j.beans.FormComponentHolder;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.installer.beans.PropertyPanel;
import com.install4j.gui.views.installer.designtime.preview.PreviewDialog;
import com.install4j.gui.views.installer.screens.ScreensStep;
import com.ui.swing.widgets.BasePanel;
import com.uikit.swing.widgets.MultiLineLabel;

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

public class FormComponentsPanel extends BasePanel implements ActionListener {
  public static final Icon EDIT_ICON = Dialogs.loadIcon("form_edit_16.png");
  public static final Icon PREVIEW_ICON = Dialogs.loadIcon("form_preview_16.png");

  /**
   * One FormComponentsStep per MainWindow, reused on every open. The keys are held weakly.
   */
  private static WeakHashMap<MainWindow, WeakReference<FormComponentsStep>> dialogCache = new WeakHashMap<MainWindow, WeakReference<FormComponentsStep>>();

  private ScreensStep stepContext;
  private ComponentRef componentModel;

  private JButton configureButton;
  private JButton previewButton;

  public FormComponentsPanel(ScreensStep stepContext) {
    this.stepContext = stepContext;
    createButtons();
    layoutPanel();
    addListeners();
  }

  public void setComponentModel(ComponentRef formComponentModel) {
    this.componentModel = formComponentModel;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == configureButton) {
      configureComponents();
    } else if (source == previewButton) {
      showPreview();
    }
  }

  private void createButtons() {
    configureButton = new JButton("Configure Form Components", EDIT_ICON);
    previewButton = new JButton("Preview Form", PREVIEW_ICON);
  }

  /**
   * Lays out a single column: labels stretch across the width, buttons keep their natural size
   * with a 10-pixel left indent, and a final empty panel with vertical weight takes the spare
   * height so the content stays at the top.
   */
  private void layoutPanel() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;

    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(new MultiLineLabel("The form displays a list of form components along the vertical axis. " +
            "Form components can save user input to variables.\n\n" +
            "The form components are configured in a separate dialog.\n"), c);
    c.gridy++;

    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 10;
    add(configureButton, c);
    c.gridy++;

    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.left = 0;
    add(new MultiLineLabel("\nYou can display a structural preview of the form. " +
            "Please note that no scripts are executed and that the actual layout of the screen may be different.\n"), c);
    c.gridy++;

    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 10;
    add(previewButton, c);
    c.gridy++;

    c.weighty = 1.0;
    c.fill = GridBagConstraints.VERTICAL;
    add(new JPanel(), c);
    Dialogs.preparePanel(this);
  }

  private void addListeners() {
    configureButton.addActionListener(this);
    previewButton.addActionListener(this);
  }

  /**
   * The cached dialog is looked up by the step's installer frame and created anew if the weak
   * reference was cleared.
   */
  private void configureComponents() {
    MainWindow frame = stepContext.getInstallerFrame();
    WeakReference<FormComponentsStep> dialogRef = dialogCache.get(frame);
    FormComponentsStep dialog = dialogRef == null ? null : dialogRef.get();
    if (dialog == null) {
      dialog = new FormComponentsStep(frame);
      dialogCache.put(frame, new WeakReference<FormComponentsStep>(dialog));
    }
    // Duplicates are taken before the dialog opens, so a cancel can restore the state from that
    // moment.
    List previousComponents = copyComponents();
    dialog.setComponents(componentModel.getComponents());
    dialog.setVisible(true);
    // Cancel restores the snapshot; otherwise the dialog's list is stored, and the step marked
    // modified, only if the dialog reports a modification.
    if (dialog.isCancelled()) {
      componentModel.setComponents(previousComponents);
    } else if (dialog.hasModifiedComponents()) {
      List<FormComponentHolder> components = dialog.getComponents();
      componentModel.setComponents(components);
      stepContext.setModified();
    }
    // The property panel's selected tab index is saved before onDisplay and set again afterwards,
    // keeping the user on the same tab.
    PropertyPanel beanEditor = stepContext.getBeanEditor();
    int index = beanEditor.getSelectedTabIndex();
    stepContext.onDisplay();
    beanEditor.setSelectedTabIndex(index);
  }

  /**
   * Builds a new list of per-holder duplicates in the model's order.
   */
  private List<FormComponentHolder> copyComponents() {
    List<FormComponentHolder> result = new ArrayList<FormComponentHolder>();
    for (FormComponentHolder holder : componentModel.getComponents()) {
      result.add((FormComponentHolder)holder.duplicate());
    }
    return result;
  }

  /**
   * The preview receives the model's current component list directly, not a copy.
   */
  private void showPreview() {
    new PreviewDialog(componentModel.getComponents(), stepContext.getInstallerFrame()).setVisible(true);
  }
}
