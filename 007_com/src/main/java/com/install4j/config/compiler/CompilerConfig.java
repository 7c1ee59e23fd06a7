package com.install4j.config.compiler;

import com.install4j.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The compiler settings of a project: its compiler variables, in order.
 */
public class CompilerConfig {
    private static final String VARIABLE = "variable";
    private static final String NAME = "name";
    private static final String VALUE = "value";

    private final Project project;
    private final List<VariableConfig> variables = new ArrayList<VariableConfig>();

    public CompilerConfig(Project project) {
        this.project = project;
    }

    public List<VariableConfig> getVariables() {
        return variables;
    }

    /**
     * Writes the variables as children of the element.
     */
    public void saveState(Element element) {
        for (VariableConfig variable : variables) {
            Element child = new Element(VARIABLE);
            child.setAttribute(NAME, variable.getName());
            child.setAttribute(VALUE, variable.getValue());
            element.addContent(child);
        }
    }

    /**
     * Replaces the variables by those that saveState wrote to the element.
     */
    public void restoreState(Element element) {
        variables.clear();
        for (Object o : element.getChildren(VARIABLE)) {
            Element child = (Element) o;
            VariableConfig variable = new VariableConfig(project);
            variable.setName(child.getAttributeValue(NAME));
            variable.setValue(child.getAttributeValue(VALUE, ""));
            variables.add(variable);
        }
    }
}
