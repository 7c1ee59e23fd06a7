package com.install4j.gui.views.installer.beanproperties;

import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.jidesoft.grid.Property;

/**
 * A property that the installer view adds to a screen or action beside its bean properties, such as
 * the failure strategy of actions. Subclasses read and write the value on the edited config.
 */
public abstract class ScreenProperty extends Property {
  private final Integer order;
  private VisibilityDiscriminator visibilityDiscriminator;

  /**
   * A child property, shown in the order it is added to its parent.
   */
  public ScreenProperty(String name) {
    this(name, null);
  }

  /**
   * @param order where the property goes among the others of its category; lower comes first
   */
  public ScreenProperty(String name, Integer order) {
    super(name);
    this.order = order;
  }

  /**
   * Edits the property with the editor registered under that context name.
   */
  public void setEditorContextName(String contextName) {
    setEditorContext(new com.jidesoft.grid.EditorContext(contextName));
  }

  public Integer getOrder() {
    return order;
  }

  /**
   * Decides from the bean and the parent property's value whether the property is shown; null
   * shows it always.
   */
  public VisibilityDiscriminator getVisibilityDiscriminator() {
    return visibilityDiscriminator;
  }

  public void setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
    this.visibilityDiscriminator = visibilityDiscriminator;
  }
}
