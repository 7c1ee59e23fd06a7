/*
 * Configures the generic bean editor page for action beans: it hands ScreenType.ACTION and the
 * application type to the base page, points it at the action bean-info manifest, names the bean
 * type "action" and supplies an ActionIcons node as its panel.
 */
package com.install4j.gui.views.installer.actions;

import com.install4j.config.app.ApplicationType;
import com.install4j.config.model.ScreenType;
import com.install4j.gui.views.installer.beanproperties.InstallerContext2;
import com.install4j.gui.views.installer.beanproperties.ScreenNode;
import com.install4j.gui.views.installer.beanproperties.pages.BeanEditorPage;

public class ActionEditorPage extends BeanEditorPage {
    /**
     * Classpath resource of the manifest that lists action bean infos; getBeanInfoPath returns it
     * unchanged to the base page.
     */
    public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/actions.mf";

    public ActionEditorPage(InstallerContext2 installerContext2, ApplicationType applicationType) {
        super(installerContext2, ScreenType.ACTION, applicationType);
    }

    @Override
    protected String getBeanInfoPath() {
        return BEAN_INFO_PATH;
    }

    @Override
    protected String getTypeName() {
        return "action";
    }

    @Override
    protected ScreenNode createPanel() {
        return new ActionIcons(false, this);
    }
}
