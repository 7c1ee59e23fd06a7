/*
 * Wraps a FormComponent bean together with the layout settings kept around it: an init script,
 * four insets, and a flag for resetting initialization when the user goes back. Each setter
 * records the old and new value through the inherited tracking before it assigns. readContent and
 * writeContent persist these values as child elements after the inherited content, and an inset at
 * its default is written as an empty string. Script parameters and id migration are delegated to
 * the wrapped bean.
 */
package com.install4j.actions;

import com.framework.beans.InstallerContext2;
import com.install4j.beans.InsetSide;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.config.FormComponentProvider;

import java.util.Map;

import org.jdom.Element;

public class FormComponentConfig extends AbstractBeanNode<FormComponent> implements FormComponentProvider {

  public static final String FORM_COMPONENT_ELEMENT = "formComponent";

  private static final String INIT_SCRIPT_ELEMENT = "initScript";
  private static final String INSET_TOP_ELEMENT = "insetTop";
  private static final String INSET_LEFT_ELEMENT = "insetLeft";
  private static final String INSET_BOTTOM_ELEMENT = "insetBottom";
  private static final String INSET_RIGHT_ELEMENT = "insetRight";
  private static final String RESET_INIT_ON_PREVIOUS_ELEMENT = "resetInitOnPrevious";

  private String initScript = "";
  /**
   * Default insets are 3 top, 0 left, 3 bottom and 0 right; writeContent and hasDefaultInsets
   * repeat these numbers and must stay in step with them.
   */
  private int insetTop = 3;
  private int insetLeft = 0;
  private int insetBottom = 3;
  private int insetRight = 0;
  private boolean resetInitOnPrevious = false;

  public FormComponentConfig(InstallerContext2 project) {
    super(project, FORM_COMPONENT_ELEMENT);
  }

  public FormComponentConfig(InstallerContext2 project, FormComponent formComponent) {
    super(project, formComponent, FORM_COMPONENT_ELEMENT);
  }

  public String getInitScript(boolean resolve) {
    return resolveString(initScript, resolve);
  }

  public void setInitScript(String initScript) {
    trackStringChange(INIT_SCRIPT_ELEMENT, this.initScript, initScript);
    this.initScript = initScript;
  }
  
  /**
   * Maps each side to its field; an unknown side raises AssertionError.
   */
  public int getInset(InsetSide side) {
    switch (side) {
      case TOP:
        return insetTop;
      case LEFT:
        return insetLeft;
      case BOTTOM:
        return insetBottom;
      case RIGHT:
        return insetRight;
      default:
        throw new AssertionError(side);
    }
  }
  
  /**
   * Each branch tracks the change under that side's own element name before storing, so the
   * tracker sees the old value.
   */
  public void setInset(InsetSide side, int inset) {
    switch (side) {
      case TOP:
        trackIntChange(INSET_TOP_ELEMENT, insetTop, inset);
        insetTop = inset;
        break;
      case LEFT:
        trackIntChange(INSET_LEFT_ELEMENT, insetLeft, inset);
        insetLeft = inset;
        break;
      case BOTTOM:
        trackIntChange(INSET_BOTTOM_ELEMENT, insetBottom, inset);
        insetBottom = inset;
        break;
      case RIGHT:
        trackIntChange(INSET_RIGHT_ELEMENT, insetRight, inset);
        insetRight = inset;
        break;
      default:
        throw new AssertionError(side);
    }
  }

  public boolean isResetInitOnPrevious() {
    return resetInitOnPrevious;
  }

  public void setResetInitOnPrevious(boolean resetInitOnPrevious) {
    trackBooleanChange(RESET_INIT_ON_PREVIOUS_ELEMENT, this.resetInitOnPrevious, resetInitOnPrevious);
    this.resetInitOnPrevious = resetInitOnPrevious;
  }

  public FormComponent getFormComponent() {
    return getBean();
  }

  public int getInsetTop() {
    return getInset(InsetSide.TOP);
  }

  public int getInsetLeft() {
    return getInset(InsetSide.LEFT);
  }

  public int getInsetBottom() {
    return getInset(InsetSide.BOTTOM);
  }

  public int getInsetRight() {
    return getInset(InsetSide.RIGHT);
  }

  @Override
  protected FormComponent wrapBean(Object bean) {
    return (FormComponent) bean;
  }

  @Override
  public ConfigType getCategory() {
    return ConfigType.FORM_COMPONENT;
  }

  @Override
  public ConfigType getParentCategory() {
    return null;
  }

  @Override
  protected void readContent(Element node) {
    super.readContent(node);
    // The script is replaced only when its element exists, and the element's text is taken as is.
    Element initScriptElement = node.getChild(INIT_SCRIPT_ELEMENT);
    if (initScriptElement != null) {
      initScript = initScriptElement.getText();
    }
    // Each read passes the current value as the default, so a missing element keeps the field's
    // initial or earlier value.
    insetTop = readInt(node, INSET_TOP_ELEMENT, insetTop);
    insetLeft = readInt(node, INSET_LEFT_ELEMENT, insetLeft);
    insetBottom = readInt(node, INSET_BOTTOM_ELEMENT, insetBottom);
    insetRight = readInt(node, INSET_RIGHT_ELEMENT, insetRight);
    resetInitOnPrevious = readBoolean(node, RESET_INIT_ON_PREVIOUS_ELEMENT, resetInitOnPrevious);
  }

  @Override
  protected void writeContent(Element content) {
    super.writeContent(content);
    // The script element is written even when the script is empty, unlike default insets.
    Element initScriptElement = new Element(INIT_SCRIPT_ELEMENT);
    initScriptElement.setText(initScript);
    content.addContent(initScriptElement);
    // For example, insetTop 3 writes "" and insetTop 5 writes "5", while insetLeft 0 writes "".
    writeString(content, INSET_TOP_ELEMENT, insetOrEmpty(insetTop, 3));
    writeString(content, INSET_LEFT_ELEMENT, insetOrEmpty(insetLeft, 0));
    writeString(content, INSET_BOTTOM_ELEMENT, insetOrEmpty(insetBottom, 3));
    writeString(content, INSET_RIGHT_ELEMENT, insetOrEmpty(insetRight, 0));
    writeBoolean(content, RESET_INIT_ON_PREVIOUS_ELEMENT, resetInitOnPrevious);
  }

  // a default inset is written as an empty string
  private static String insetOrEmpty(int inset, int defaultInset) {
    return inset == defaultInset ? "" : String.valueOf(inset);
  }

  /**
   * True only when all four insets equal the defaults from the field initializers.
   */
  public boolean hasDefaultInsets() {
    return insetTop == 3 && insetLeft == 0 && insetBottom == 3 && insetRight == 0;
  }

  /**
   * Always offers formEnvironment; configurationObject is added as a second parameter only when
   * the bean reports a configuration object class.
   */
  public ScriptParameter[] getScriptParameters() {
    Class<?> configurationObjectClass = getBean().getConfigurationObjectClass();
    ScriptParameter parameter = new ScriptParameter("formEnvironment", FormEnvironment.class);
    if (configurationObjectClass != null) {
      return new ScriptParameter[] {parameter, new ScriptParameter("configurationObject", configurationObjectClass)};
    } else {
      return new ScriptParameter[] {parameter};
    }
  }
  
  /**
   * Passes the map from saved to current ids to the bean so it can rewrite its references;
   * ScreenConfig.setProject builds this map.
   */
  public void migrateComponentIds(Map<String, String>oldId2id) {
    getBean().migrateIds(oldId2id);
  }

}
