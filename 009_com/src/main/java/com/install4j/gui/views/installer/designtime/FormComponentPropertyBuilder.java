/*
 * Builds the property grid for one form component holder. On top of the superclass's rows it adds
 * four inset rows and two initialization rows, each an anonymous SortableProperty whose getter and
 * setter read and write the holder returned by getConfig(). The inset rows have their own
 * category, which is always kept expanded and is relabelled with a summary of the current values
 * when selected. Some bean properties are hidden from the grid by name.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.beans.FormComponentHolder;
import com.install4j.beans.InsetSide;
import com.install4j.gui.views.installer.beans.PropertyPanel;
import com.install4j.gui.views.installer.beans.SortableProperty;
import com.install4j.gui.views.installer.editors.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public class FormComponentPropertyBuilder extends PropertyPanel<FormComponentHolder> {
  private static final String INSETS_CATEGORY = "Insets";
  private static final String INITIALIZATION_CATEGORY = "Initialization";

  /**
   * Names of the rows added here; their getters and setters go to the holder, not to the wrapped
   * bean.
   */
  public static final String INIT_SCRIPT_PROPERTY = ".install4j$initScript";
  public static final String INIT_ONCE_PROPERTY = ".install4j$initOnceOnly";
  public static final String INSET_PROPERTY_PREFIX = ".install4j$inset";

  /**
   * Sort keys within the initialization category, so the script row comes before the reset flag.
   */
  private static final Integer INIT_SCRIPT_ORDER = 10;
  private static final Integer INIT_ONCE_ORDER = 20;

  public FormComponentPropertyBuilder(FormComponentsListPanel formEnvironment) {
    super(formEnvironment);
  }

  /**
   * Only the insets category row reacts; its label is recomputed on each selection so it shows the
   * latest inset edits.
   */
  @Override
  public void onPropertySelected(Property p) {
    if (p.getName().equals(INSETS_CATEGORY)) {
      p.setDisplayName(buildInsetsDisplayName());
    }
  }

  /**
   * Values appear in top, left, bottom, right order: insets of 5, 10, 0, 10 give "Insets [5, 10,
   * 0, 10]", and when the holder reports default insets the result is "Insets [default]".
   */
  private String buildInsetsDisplayName() {
    FormComponentHolder config = getConfig();
    StringBuilder builder = new StringBuilder(INSETS_CATEGORY);
    builder.append(" [");
    if (config.hasDefaultInsets()) {
      builder.append("default");
    } else {
      builder.append(config.getInset(InsetSide.TOP));
      builder.append(", ");
      builder.append(config.getInset(InsetSide.LEFT));
      builder.append(", ");
      builder.append(config.getInset(InsetSide.BOTTOM));
      builder.append(", ");
      builder.append(config.getInset(InsetSide.RIGHT));
    }
    builder.append("]");
    return builder.toString();
  }

  @Override
  protected boolean useMarginBackground() {
    return false;
  }

  @Override
  protected boolean isForcedExpanded(String categoryName) {
    return super.isForcedExpanded(categoryName) || categoryName.equals(INSETS_CATEGORY);
  }

  @Override
  protected void addExtraProperties(Bean bean, List<Property> properties) {

  }

  /**
   * Hides these bean properties from the grid in addition to whatever the superclass excludes.
   */
  @Override
  protected boolean isExcludedProperty(String name) {
    return super.isExcludedProperty(name) ||
            name.equals("context") ||
            name.equals("formEnvironment") ||
            name.equals("enabled") ||
            name.equals("visible");
  }

  /**
   * Appends after the superclass's rows; the inset rows get sort keys 1 to 4 so they list as top,
   * left, bottom, right.
   */
  @Override
  protected void addControlFlowProperties(List<Property> propertyList) {
    super.addControlFlowProperties(propertyList);

    final FormComponentHolder config = getConfig();

    addInsetProperty(InsetSide.TOP, 1, config, propertyList);
    addInsetProperty(InsetSide.LEFT, 2, config, propertyList);
    addInsetProperty(InsetSide.BOTTOM, 3, config, propertyList);
    addInsetProperty(InsetSide.RIGHT, 4, config, propertyList);

    addInitScriptProperty(config, propertyList);
    addInitOnceProperty(config, propertyList);
  }

  private void addInsetProperty(final InsetSide insetType, Integer order, final FormComponentHolder formComponentConfig, List<Property> propertyList) {
    // The row name is the prefix followed by the side's string form, so each side gets a distinct
    // name.
    Property property = new SortableProperty(INSET_PROPERTY_PREFIX + insetType, order) {

      public void setValue(Object values) {
        // Any edited value other than an Integer fails this cast with a ClassCastException.
        formComponentConfig.setInset(insetType, (Integer)values);
      }

      @Override
      public Object getValue() {
        return formComponentConfig.getInset(insetType);
      }

    };
    property.setType(int.class);
    property.setCategory(INSETS_CATEGORY);
    property.setDisplayName(insetType.toString());
    property.setDescription("The " + insetType.toString().toLowerCase() + " inset around the form component.");
    propertyList.add(property);
  }

  private void addInitScriptProperty(final FormComponentHolder formComponentConfig, List<Property> propertyList) {
    Property script = new SortableProperty(INIT_SCRIPT_PROPERTY, INIT_SCRIPT_ORDER) {
      // Stores the edited value as text via toString; a null value throws a NullPointerException.
      public void setValue(Object values) {
        formComponentConfig.setInitScript(values.toString());
      }

      @Override
      public Object getValue() {
        // Each read wraps the holder's current script in a new ScriptProperty, matching the row
        // type set below.
        return new ScriptProperty(formComponentConfig.getInitScript(false));
      }
    };
    script.setType(ScriptProperty.class);
    script.setCategory(INITIALIZATION_CATEGORY);
    script.setDisplayName("Initialization script");
    // The script editor is told the script returns nothing and is given the holder's script
    // parameters.
    script.setEditorContext(new ScriptEditorContext(void.class, formComponentConfig.getScriptParameters()));
    script.setDescription("A script that initializes the form component. " +
            "To configure the contained principal component, such as a JCheckBox, use the configurationObject parameter (if available). " +
            "This script will run after the internal initialization of the form component, just before the component appears on the screen.");
    propertyList.add(script);
  }

  private void addInitOnceProperty(final FormComponentHolder formComponentConfig, List<Property> propertyList) {
    Property initOnce = new SortableProperty(INIT_ONCE_PROPERTY, INIT_ONCE_ORDER) {
      public void setValue(Object values) {
        // This row edits the holder's reset-on-previous flag; unboxing a null value throws a
        // NullPointerException.
        formComponentConfig.setResetInitOnPrevious(((Boolean)values).booleanValue());
      }

      @Override
      public Object getValue() {
        return Boolean.valueOf(formComponentConfig.isResetInitOnPrevious());
      }
    };
    initOnce.setType(boolean.class);
    initOnce.setCategory(INITIALIZATION_CATEGORY);
    initOnce.setDisplayName("Reset initialization on previous");
    initOnce.setDescription("If set, the component will be initialized each time the user enters in the forward direction. " +
            "Otherwise, the initialization will be performed only once. This setting affects both the internal initialization as well as the initialization script.");
    propertyList.add(initOnce);
  }

}
