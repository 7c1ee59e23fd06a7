/*
 * Manages the ordered list of form component holders in the configuration panel. It supplies the
 * clipboard flavor, the cell renderer and the selection dialog, and it limits addable beans to
 * form components. Each chosen bean is wrapped in a new holder for the current project. Added
 * components are attached to the owning panel's design-time environment, every change is also
 * reported to that environment, and pasted components have their cross-references remapped to
 * their new ids.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.InstallMode;
import com.install4j.beans.FormComponentHolder;
import com.install4j.gui.views.installer.beans.BeanCellRenderer;
import com.install4j.gui.views.installer.beans.BeanTreeDialog;
import com.install4j.gui.views.installer.beans.SequencePanel;
import com.toolkit.base.types.TypeRule;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormComponentTransferHandler extends SequencePanel<FormComponentHolder> {
  public static final String FORM_COMPONENT_NAME = "Form-Component";

  /**
   * Clipboard copies and pastes carry holders under this custom MIME type.
   */
  private static final DataFlavor FLAVOR = new DataFlavor(FormComponentHolder.class, "application/x-install4j.formcomponents");

  private FormComponentsListPanel owner;

  public FormComponentTransferHandler(FormComponentsListPanel listView) {
    super(listView);
    owner = listView;
  }

  @Override
  protected DataFlavor getClipboardFlavor() {
    return FLAVOR;
  }

  @Override
  protected FormComponentHolder readItem(Object item) {
    return (FormComponentHolder)item;
  }

  @Override
  protected String getItemTypeName(boolean plural) {
    return plural ? "form components" : "form component";
  }

  @Override
  public BeanCellRenderer createRenderer(boolean large) {
    return new FormComponentIconProvider(large);
  }

  /**
   * A newly added bean gets the owner panel's design-time environment after the superclass has
   * handled the addition.
   */
  @Override
  protected void onItemAdded(FormComponentHolder holder) {
    super.onItemAdded(holder);
    FormComponent formComponent = holder.getBean();
    formComponent.setFormEnvironment(owner.getEnvironment());
  }

  @Override
  protected boolean hasInstalledFiles(Bean bean) {
    return false;
  }

  @Override
  protected String getCollectorName(InstallMode mode) {
    return FORM_COMPONENT_NAME;
  }

  @Override
  protected BeanTreeDialog collect(String selectString, String helpId) {
    return new FormComponentEditor(getEditor(), selectString, helpId);
  }

  @Override
  protected FormComponentHolder createItem(Bean bean) {
    return new FormComponentHolder(getContext().getProject(), (FormComponent)bean);
  }

  /**
   * Offered beans must implement FormComponent or extend AbstractFormComponent.
   */
  @Override
  protected List<TypeRule> getInstallItems() {
    List<TypeRule> filterList = new ArrayList<TypeRule>();
    filterList.add(new TypeRule(FormComponent.class, TypeRule.Kind.INTERFACE));
    filterList.add(new TypeRule(AbstractFormComponent.class, TypeRule.Kind.SUPERCLASS));
    return filterList;
  }

  @Override
  protected List<TypeRule> getUninstallItems() {
    return null;
  }

  @Override
  protected Class<?> getItemInterface() {
    return FormComponent.class;
  }

  @Override
  protected String getSelectionTitle(InstallMode mode) {
    return "Select a form component";
  }

  /**
   * Besides the superclass's listeners, the design-time environment is told about every change.
   */
  @Override
  public void fireChange() {
    super.fireChange();
    owner.getEnvironment().fireDesignTimeChanged();
  }

  /**
   * Two passes: the full old-to-new id map is built first, so each pasted bean can rewrite
   * references to any other pasted bean. For example, if B refers to A's saved id a1 and A now has
   * id a2, B ends up referring to a2.
   */
  @Override
  protected void onPasted(List<FormComponentHolder> pasted) {
    super.onPasted(pasted);

    Map<String, String> idMap = new HashMap<String, String>();
    for (FormComponentHolder holder : pasted) {
      idMap.put(holder.getSavedId(), holder.getId());
    }
    for (FormComponentHolder holder : pasted) {
      holder.getBean().migrateIds(idMap);
    }

  }

}
