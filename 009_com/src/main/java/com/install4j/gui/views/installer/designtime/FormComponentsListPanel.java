/*
 * Hosts the editable list of form component holders inside the configuration dialog. The list
 * reference is set by setSelectedBeans and returned as is by getBeans. A
 * DesignTimeFormEnvironment, created along with the panel's components, is attached to each bean
 * on reset and through applyEnvironment. A modified flag, raised by setModified and cleared
 * explicitly, lets the dialog tell whether anything was edited.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.InstallMode;
import com.install4j.beans.FormComponentHolder;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.install4j.gui.views.installer.beans.SequencePanel;
import com.install4j.media.script.ScriptTarget;

import java.util.List;

import javax.swing.JComponent;

public class FormComponentsListPanel extends BeanSelectionView<FormComponentHolder> {
  private static final String STEP_ID = "install4j.steps.installer.formComponents";

  /**
   * Null until setSelectedBeans is called; isComplete, reset and applyEnvironment all dereference
   * it.
   */
  private List<FormComponentHolder> components;
  private boolean modified;
  private DesignTimeFormEnvironment environment;

  public FormComponentsListPanel(InstallerStepView stepView) {
    super(stepView);
  }

  public DesignTimeFormEnvironment getEnvironment() {
    return environment;
  }

  /**
   * The environment exists only after this runs, so getEnvironment returns null before the
   * superclass builds the components.
   */
  @Override
  protected void createComponents() {
    super.createComponents();
    environment = new DesignTimeFormEnvironment(this);
  }

  @Override
  public ScriptTarget getBeanContext() {
    return ScriptTarget.FORM_COMPONENT;
  }

  @Override
  public InstallMode getMode() {
    return InstallMode.INSTALL;
  }

  @Override
  protected String getStepKey() {
    return STEP_ID;
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  protected SequencePanel<FormComponentHolder> createBeanList() {
    return new FormComponentTransferHandler(this);
  }

  @Override
  protected String getEmptySelectionMessage() {
    return "Please select a form component";
  }

  @Override
  protected boolean isModeSelectable() {
    return false;
  }

  @Override
  protected boolean isClearedOnReset() {
    return false;
  }

  /**
   * Complete only when validation of the held beans passes; the two null arguments are passed
   * through as given.
   */
  @Override
  public boolean isComplete() {
    return validateBeans(components, null, null);
  }

  @Override
  public List<FormComponentHolder> getBeans() {
    return components;
  }

  @Override
  public void setSelectedBeans(List<FormComponentHolder> selectedBeans) {
    components = selectedBeans;
  }

  @Override
  protected FormComponentPropertyBuilder createBeanEditor() {
    return new FormComponentPropertyBuilder(this);
  }

  @Override
  protected int getTopInset() {
    return 0;
  }

  /**
   * Beans are re-attached to the environment after the superclass reset.
   */
  @Override
  public void reset() {
    super.reset();
    applyEnvironment();
  }

  public void applyEnvironment() {
    for (FormComponentHolder config : components) {
      FormComponent component = config.getBean();
      component.setFormEnvironment(environment);
    }
  }

  /**
   * Only raises the flag; it stays set until clearModified, which FormComponentsStep calls
   * whenever it loads a new list.
   */
  @Override
  public void setModified() {
    this.modified = true;
  }

  public void clearModified() {
    modified = false;
  }

  public boolean isModified() {
    return modified;
  }

  @Override
  public void registerComponent(String desc, JComponent component) {
    getRegistry().register(desc, component);
  }
}
