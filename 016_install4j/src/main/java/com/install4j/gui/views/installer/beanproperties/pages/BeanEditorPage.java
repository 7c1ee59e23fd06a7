package com.install4j.gui.views.installer.beanproperties.pages;

import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.beanproperties.ScreenNode;
import com.install4j.gui.views.installer.beanproperties.tree.BeanTree;

/**
 * A bean tree whose subclasses name the manifest getBeanInfoPath and the renderer createPanel.
 */
public abstract class BeanEditorPage extends BeanTree {
    protected BeanEditorPage(InstallerContext2 installerContext, ScreenType screenType, ApplicationType applicationType) {
        super(installerContext, screenType, applicationType);
    }

    protected abstract String getBeanInfoPath();

    protected abstract ScreenNode createPanel();

    @Override
    protected String getManifestPath() {
        return getBeanInfoPath();
    }

    @Override
    protected ScreenNode createRootNode() {
        return createPanel();
    }
}
