package com.install4j.beans;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * An ordered list of compiler variables with their values, saved as "variable" elements below a
 * "variables" element.
 */
public class VariableStore extends AbstractModel {
    private static final String VARIABLES_ELEMENT = "variables";
    private final List<VariableItem> variables = new ArrayList<VariableItem>();

    public VariableStore(final ConfigContext context) {
        super(context);
    }

    public List<VariableItem> getVariables() {
        return this.variables;
    }

    /**
     * The variable with the given name, or null.
     */
    public VariableItem findVariable(final String name) {
        for (VariableItem item : this.variables) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public void writeTo(final Element parent) {
        final Element element = new Element(VARIABLES_ELEMENT);
        for (VariableItem item : this.variables) {
            item.saveToXml(element);
        }
        parent.addContent(element);
    }

    /**
     * Replaces the variables with those saved below the parent; without a saved list the store
     * becomes empty.
     */
    public void readFrom(final Element parent) {
        this.variables.clear();
        final Element element = parent.getChild(VARIABLES_ELEMENT);
        if (element == null) {
            return;
        }
        for (Iterator it = element.getChildren(VariableItem.VARIABLE_NAME).iterator(); it.hasNext(); ) {
            final VariableItem item = new VariableItem(this.getContext());
            item.loadFromXml((Element)it.next());
            this.variables.add(item);
        }
    }
}
