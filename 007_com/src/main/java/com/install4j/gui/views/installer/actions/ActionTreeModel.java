/*
 * Tree model for actions: it hands the base model ConfigType.ACTION and the given setup type,
 * loads bean infos from the actions.mf resource, names its items "action" and builds the tree with
 * an ActionTreeBuilder.
 */
package com.install4j.gui.views.installer.actions;

import com.install4j.config.beans.ConfigType;
import com.install4j.config.beans.SetupType;
import com.install4j.gui.views.installer.tree.TreeBuilder;
import com.install4j.gui.views.installer.tree.TreeContext;
import com.install4j.gui.views.installer.tree.model.TreeModelBase;

public class ActionTreeModel extends TreeModelBase {
    /**
     * This is a classpath resource path, returned by getBeanInfoPath.
     */
    public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/actions.mf";

    public ActionTreeModel(TreeContext treeContext, SetupType setupType) {
        super(treeContext, ConfigType.ACTION, setupType);
    }

    @Override
    protected String getBeanInfoPath() {
        return BEAN_INFO_PATH;
    }

    @Override
    protected String getItemTypeName() {
        return "action";
    }

    @Override
    protected TreeBuilder createTreeModel() {
        return new ActionTreeBuilder(false, this);
    }
}
