/*
 * Property editor panel for group configuration nodes; castTarget narrows the generic bean node to
 * GroupConfig and throws ClassCastException for any other node type.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.GroupConfig;

public class ScreenConfigEditor extends PropertyEditorPanel<GroupConfig> {
    public ScreenConfigEditor(BeanConfigPanel config) {
        super(config);
    }

    @Override
    public void setTarget(AbstractBeanNode beanNode) {
        super.setTarget(beanNode);
    }

    @Override
    protected GroupConfig castTarget(AbstractBeanNode beanNode) {
        return (GroupConfig) beanNode;
    }
}
