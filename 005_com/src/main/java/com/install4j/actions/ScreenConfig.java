/*
 * Holds one screen of an installer sequence: the Screen bean, back-button visibility, a finish
 * flag, three scripts (validation, pre-activation and post-activation), the screen's actions, and
 * its form components. Reads and writes go through JDOM with the inherited content first, then
 * these fields, then the actions and form components as nested lists. Relocation, discarding and
 * project changes are passed down to every action and form component. setProject also remaps saved
 * form component ids to current ones so that references between components survive.
 */
package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.FormPanelContainer;
import com.install4j.api.screens.Screen;
import com.common.ui.util.BeanAttributes;

import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class ScreenConfig extends AbstractSequenceNode<Screen> {

  public static final String SCREEN_ELEMENT = "screen";

  private static final String BACK_BUTTON_ELEMENT = "backButton";
  private static final String FINISH_SCREEN_ELEMENT = "finishScreen";
  private static final String PRE_ACTIVATION_ELEMENT = "preActivation";
  private static final String POST_ACTIVATION_ELEMENT = "postActivation";
  private static final String VALIDATION_ELEMENT = "validation";
  private static final String ACTIONS_ELEMENT = "actions";
  private static final String FORM_COMPONENTS_ELEMENT = "formComponents";

  /**
   * These defaults apply when a new screen is created, and they stay in place when an element is
   * missing on read.
   */
  private Visibility backButton = Visibility.SAFE;
  private boolean finishScreen = false;
  private String preActivation = "";
  private String postActivation = "";
  private String validation = "";
  /**
   * Entries may be ActionNode, GroupConfig or LinkConfig, matching the element names readActions
   * accepts.
   */
  private List<AbstractBeanNode> actions = new ArrayList<AbstractBeanNode>();
  private List<FormComponentConfig> formComponents = new ArrayList<FormComponentConfig>();

  public ScreenConfig(InstallerContext2 ctx, Screen bean) {
    super(ctx, bean, SCREEN_ELEMENT);
  }

  public ScreenConfig(InstallerContext2 ctx) {
    super(ctx, SCREEN_ELEMENT);
  }

  public Visibility getBackButton() {
    return backButton;
  }

  public void setBackButton(Visibility backButton) {
    trackVisibilityChange(BACK_BUTTON_ELEMENT, this.backButton, backButton);
    this.backButton = backButton;
  }

  public boolean isFinishScreen() {
    return finishScreen;
  }

  public void setFinishScreen(boolean finishScreen) {
    trackBooleanChange(FINISH_SCREEN_ELEMENT, this.finishScreen, finishScreen);
    this.finishScreen = finishScreen;
  }

  public String getPreActivation(boolean resolve) {
    return resolveString(preActivation, resolve);
  }

  public void setPreActivation(String preActivation) {
    trackStringChange(PRE_ACTIVATION_ELEMENT, this.preActivation, preActivation);
    this.preActivation = preActivation;
  }

  public String getPostActivation(boolean resolve) {
    return resolveString(postActivation, resolve);
  }

  public void setPostActivation(String postActivation) {
    trackStringChange(POST_ACTIVATION_ELEMENT, this.postActivation, postActivation);
    this.postActivation = postActivation;
  }

  public String getValidation(boolean resolve) {
    return resolveString(validation, resolve);
  }

  public void setValidation(String validation) {
    trackStringChange(VALIDATION_ELEMENT, this.validation, validation);
    this.validation = validation;
  }

  public List<AbstractBeanNode> getActions() {
    return actions;
  }

  /**
   * Stores the given list itself; a later readActions clears and refills that list.
   */
  public void setActions(List<AbstractBeanNode> actions) {
    this.actions = actions;
  }

  public List<FormComponentConfig> getFormComponents() {
    return formComponents;
  }

  /**
   * Stores the given list itself; a later readFormComponents clears and refills that list.
   */
  public void setFormComponents(List<FormComponentConfig> formComponents) {
    this.formComponents = formComponents;
  }

  @Override
  protected Screen wrapBean(Object bean) {
    return (Screen) bean;
  }

  @Override
  public ConfigType getCategory() {
    return ConfigType.SCREEN;
  }

  @Override
  public ConfigType getParentCategory() {
    return ConfigType.ACTION;
  }

  @Override
  public boolean relocateFiles(File oldMedia, File newMedia) {
    // Children are relocated first; super is still called in every case because it is the left
    // operand of ||.
    boolean changed = false;
    for (AbstractBeanNode action : actions) {
      changed |= action.relocateFiles(oldMedia, newMedia);
    }
    for (FormComponentConfig formComponent : formComponents) {
      changed |= formComponent.relocateFiles(oldMedia, newMedia);
    }
    return super.relocateFiles(oldMedia, newMedia) || changed;
  }

  @Override
  public boolean discardBean(boolean force) {
    // Children are always discarded with force true, whatever force is passed; only the screen's
    // own discard uses the given value.
    boolean changed = false;
    for (AbstractBeanNode action : actions) {
      changed |= action.discardBean(true);
    }
    for (FormComponentConfig formComponent : formComponents) {
      changed |= formComponent.discardBean(true);
    }
    return super.discardBean(force) || changed;
  }

  @Override
  public void readContent(Element node) {
    super.readContent(node);
    // Scalar fields fall back to their current values when their element is absent.
    backButton = readVisibility(node, BACK_BUTTON_ELEMENT, backButton);
    this.finishScreen = readBoolean(node, FINISH_SCREEN_ELEMENT, this.finishScreen);

    // Each script's text replaces its field only when the script's element is present.
    Element validationElement = node.getChild(VALIDATION_ELEMENT);
    if (validationElement != null) {
      this.validation = validationElement.getText();
    }
    Element preActivationElement = node.getChild(PRE_ACTIVATION_ELEMENT);
    if (preActivationElement != null) {
      this.preActivation = preActivationElement.getText();
    }
    Element postActivationElement = node.getChild(POST_ACTIVATION_ELEMENT);
    if (postActivationElement != null) {
      this.postActivation = postActivationElement.getText();
    }
    // Actions are read before form components, and each list is rebuilt only when its container
    // element exists.
    readActions(node);
    readFormComponents(node);
  }

  private void readActions(Element node) {
    Element actionsElement = node.getChild(ACTIONS_ELEMENT);
    if (actionsElement == null) {
      return;
    }
    actions.clear();
    List<Element> list = actionsElement.getChildren();
    for (Element child : list) {
      String name = child.getName();
      AbstractBeanNode actionConfig = null;
      // Unknown child names are skipped; after readNode, getBeanInfo is called and its result
      // ignored.
      if (name.equals("action")) {
        actionConfig = new ActionNode(getContext());
      } else if (name.equals("group")) {
        actionConfig = new GroupConfig(getContext());
      } else if (name.equals("link")) {
        actionConfig = new LinkConfig(getContext());
      } else {
        continue;
      }
      actionConfig.readNode(child);
      actionConfig.getBeanInfo();
      actions.add(actionConfig);
    }
  }

  private void readFormComponents(Element node) {
    Element formComponentsElement = node.getChild(FORM_COMPONENTS_ELEMENT);
    if (formComponentsElement == null) {
      return;
    }
    formComponents.clear();
    // Only children named formComponent are taken, and any other children are ignored.
    List<Element> list = formComponentsElement.getChildren(FormComponentConfig.FORM_COMPONENT_ELEMENT);
    for (Element child : list) {
      FormComponentConfig formComponent = new FormComponentConfig(getContext());
      formComponent.readNode(child);
      formComponent.getBeanInfo();
      formComponents.add(formComponent);
    }
  }

  @Override
  protected void writeContent(Element content) {
    super.writeContent(content);
    writeVisibility(content, BACK_BUTTON_ELEMENT, backButton);
    writeBoolean(content, FINISH_SCREEN_ELEMENT, this.finishScreen);
    // The three script elements are always written, even when empty, so a later read replaces the
    // fields with empty text.
    Element validationElement = new Element(VALIDATION_ELEMENT);
    validationElement.setText(validation);
    content.addContent(validationElement);
    Element preActivationElement = new Element(PRE_ACTIVATION_ELEMENT);
    preActivationElement.setText(preActivation);
    content.addContent(preActivationElement);
    Element postActivationElement = new Element(POST_ACTIVATION_ELEMENT);
    postActivationElement.setText(postActivation);
    content.addContent(postActivationElement);
    writeActions(content);
    writeFormComponents(content);
  }

  private void writeActions(Element content) {
    Element actionsElement = new Element(ACTIONS_ELEMENT);
    for (AbstractBeanNode action : actions) {
      action.writeNode(actionsElement);
    }
    content.addContent(actionsElement);
  }

  private void writeFormComponents(Element content) {
    Element formComponentsElement = new Element(FORM_COMPONENTS_ELEMENT);
    for (FormComponentConfig formComponent : formComponents) {
      formComponent.writeNode(formComponentsElement);
    }
    content.addContent(formComponentsElement);
  }

  @Override
  protected void initializeBean(BeanInfo beanInfo) {
    super.initializeBean(beanInfo);
    // The bean descriptor attribute defaultQuitAfterScreen, false when absent, can only turn the
    // finish flag on; it never clears a flag that is already set.
    if (BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "defaultQuitAfterScreen", false, Boolean.class).booleanValue()) {
      this.finishScreen = true;
    }
  }

  /**
   * Only screens whose bean is a FormPanelContainer get a formEnvironment parameter; all other
   * screens get null, not an empty array.
   */
  public ScriptParameter[] getScriptParameters() {
    ScriptParameter[] parameters;
    if (getBean() instanceof FormPanelContainer) {
      parameters = new ScriptParameter[]{new ScriptParameter("formEnvironment", FormEnvironment.class)};
    } else {
      parameters = null;
    }
    return parameters;
  }

  @Override
  public void setProject(InstallerContext2 ctx) {
    super.setProject(ctx);
    for (AbstractBeanNode actionNode : actions) {
      actionNode.setProject(ctx);
    }
    for (FormComponentConfig formComponent : formComponents) {
      formComponent.setProject(ctx);
    }
    
    // map saved ids to current ids and let every form component migrate its references
    Map<String, String> oldId2id = new HashMap<String, String>();
    // Keys are saved ids and values are current ids; for example, a component saved as "a1" and
    // now "b7" maps a1 to b7. If two components share a saved id, the later one in list order
    // wins.
    for(FormComponentConfig oldConfig : getFormComponents()) {
      oldId2id.put(oldConfig.getSavedId(), oldConfig.getId());
    }
    // Migration runs only after the whole map is built, so a component can resolve references to
    // components listed after it.
    for (FormComponentConfig newConfig : getFormComponents()) {
      newConfig.migrateComponentIds(oldId2id);
    }
    
  }

}
