/*
 * Holds the project's VariableEntry list and stores it as "variable" children of a "variables"
 * element. read clears the list first, then builds one entry per child, so a missing element
 * leaves the list empty. hasVariable scans the list for an exact name match.
 */
package com.install4j.config2;

import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class VariableList extends ConfigNode {

    private static final String VARIABLES_ELEMENT = "variables";

    /**
     * Returned live by getVariables; save and hasVariable cast every item to VariableEntry.
     */
    private List variables;

    public VariableList(ProjectConfig root) {
        super(root);
        variables = new ArrayList();
    }

    public List getVariables() {
        return variables;
    }

    public void save(Element root) {
        Element e = new Element(VARIABLES_ELEMENT);
        for (Iterator i = variables.iterator(); i.hasNext();) {
            VariableEntry bean = (VariableEntry) i.next();
            bean.save(e);
        }
        // The "variables" element is added even when the list is empty.
        root.addContent(e);
    }

    public void read(Element root) {
        variables.clear();
        Element e = root.getChild(VARIABLES_ELEMENT);
        if (e != null) {
            // Only children named "variable" are read; any other child element is ignored.
            for (Iterator i = e.getChildren("variable").iterator(); i.hasNext();) {
                Element c = (Element) i.next();
                VariableEntry bean = new VariableEntry(getRootConfig());
                bean.read(c);
                variables.add(bean);
            }
        }
    }

    /**
     * Linear scan that stops at the first match; String.equals makes the comparison
     * case-sensitive.
     */
    public boolean hasVariable(String name) {
        for (Iterator iterator = variables.iterator(); iterator.hasNext();) {
            VariableEntry variableEntry = (VariableEntry) iterator.next();
            if (variableEntry.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
