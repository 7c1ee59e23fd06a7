/*
 * Keeps an ordered list of Variables and stores them under one "variables" child element,
 * rebuilding the list from that element on read.
 */
package com.install4j.project.variable;

import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class VariableList extends ConfigBase {

  private static final String VARIABLES_ELEMENT = "variables";

  private List<Variable> variables = new ArrayList<Variable>();

  public VariableList(InstallerContext2 ctx) {
    super(ctx);
  }

  public List<Variable> getVariables() {
    // The live list is returned, so callers' additions and removals are what writeXml later
    // stores.
    return variables;
  }

  @Override
  public void writeXml(Element el) {
    Element varsElement = new Element(VARIABLES_ELEMENT);
    for (Variable variable : variables) {
      variable.writeXml(varsElement);
    }
    // The wrapper element is added even when the list is empty.
    el.addContent(varsElement);
  }

  @Override
  public void readXml(Element el) {
    // Clearing first keeps repeated reads from duplicating entries; with no "variables" child the
    // list stays empty.
    variables.clear();
    Element child = el.getChild(VARIABLES_ELEMENT);
    if (child != null) {
      List<Element> elements = child.getChildren(Variable.VARIABLE_ELEMENT);
      for (Element element : elements) {
        Variable variable = new Variable(getContext());
        variable.readXml(element);
        variables.add(variable);
      }
    }
  }

  public boolean hasVariable(String name) {
    for (Variable variable : variables) {
      // A linear scan with an exact, case-sensitive match; the first hit returns true.
      if (variable.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }
}
