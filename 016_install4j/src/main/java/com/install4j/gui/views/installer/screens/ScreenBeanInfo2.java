/*
 * Bean tree for screens: it hands ScreenType.SCREEN and the application type to BeanTree, supplies
 * the screens manifest path and the type name "screen", and builds its root as a ScreenTreeNode.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.beanproperties.ScreenNode;

public class ScreenBeanInfo2 extends com.install4j.gui.views.installer.beanproperties.tree.BeanTree {

    public static final String screensMfPath = "/com/install4j/gui/views/installer/beaninfos/screens.mf";

    public ScreenBeanInfo2(InstallerContext2 installerContext, ApplicationType applicationType) {
        super(installerContext, ScreenType.SCREEN, applicationType);
    }

    @Override
    protected String getManifestPath() {
        return screensMfPath;
    }

    @Override
    protected String getTypeName() {
        return "screen";
    }

    /**
     * Returns true for every property name without inspecting it.
     */
    @Override
    protected boolean isAccepted(String property) {
        return true;
    }

    @Override
    protected ScreenNode createRootNode() {
        return new ScreenTreeNode(false, this);
    }
}
