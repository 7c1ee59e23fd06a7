package com.install4j.gui.views.installer.editors2;

import com.install4j.actions.AbstractBeanNode;
import com.jidesoft.grid.ExpandableRow;

/**
 * A row of the screens and actions tree: one application, screen, action, group or link.
 * A fixed row cannot be removed or moved; a required row cannot be disabled. The row is the
 * value its cell renderers get.
 */
public class BeanRow extends ExpandableRow {

    private AbstractBeanNode beanConfig;
    private boolean fixed;
    private boolean required;

    public BeanRow(AbstractBeanNode beanConfig) {
        this(beanConfig, false, false);
    }

    public BeanRow(AbstractBeanNode beanConfig, boolean fixed, boolean required) {
        this.beanConfig = beanConfig;
        this.fixed = fixed;
        this.required = required;
    }

    public AbstractBeanNode getBeanConfig() {
        return beanConfig;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * A fixed row keeps its name.
     */
    public boolean isEditEnabled() {
        return !fixed;
    }

    public Object getValueAt(int column) {
        return this;
    }

    public String toString() {
        return String.valueOf(beanConfig);
    }
}
