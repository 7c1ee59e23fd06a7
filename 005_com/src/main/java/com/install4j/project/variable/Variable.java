/*
 * A named project variable holding a string value, stored as a "variable" element whose value
 * property is written and read after the base class's properties.
 */
package com.install4j.project.variable;

import com.framework.beans.InstallerContext2;
import com.core.config.element.ConfigElement;
import com.shared.util.model.naming.NamedItem;

import org.jdom.Element;

public class Variable extends ConfigElement implements NamedItem {

  public static final String VARIABLE_ELEMENT = "variable";
  private static final String VALUE_ATTRIBUTE = "value";

  private String value = "";

  public Variable(InstallerContext2 context) {
    super(context, VARIABLE_ELEMENT);
    setElementName(VARIABLE_ELEMENT);
  }

  public String getName() {
    return super.getName(false);
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    // The old and new values are recorded before the field changes.
    recordChange(VALUE_ATTRIBUTE, this.value, value);
    this.value = value;
  }

  @Override
  protected void writeProperties(Element el) {
    super.writeProperties(el);
    writeString(el, VALUE_ATTRIBUTE, value);
  }

  @Override
  protected void readProperties(Element el) {
    super.readProperties(el);
    // The current value is the default, so a missing value keeps it; a new Variable keeps the
    // empty string.
    value = readString(el, VALUE_ATTRIBUTE, value);
  }
}
