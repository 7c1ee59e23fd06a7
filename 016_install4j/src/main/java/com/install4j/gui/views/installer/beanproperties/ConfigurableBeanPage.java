package com.install4j.gui.views.installer.beanproperties;

import com.install4j.config.model.Config;

/**
 * A bean editor page with editors of its own: they are created when the page is built and
 * registered with the default editors.
 */
public abstract class ConfigurableBeanPage extends ScreenPropertiesBase {
    protected ConfigurableBeanPage(InstallerContext2 installerContext) {
        super(installerContext);
        initEditors();
    }

    protected void initEditors() {
    }

    protected void registerEditors() {
    }

    @Override
    protected void registerDefaultEditors() {
        super.registerDefaultEditors();
        registerEditors();
    }

    public void setConfiguration(Config config) {
        setEditedObject(config);
    }

    /**
     * Called when the page is left; editors save what they hold.
     */
    public void onDeactivate() {
    }

    /**
     * The privilege levels that the element can ask for, in the order they are offered.
     */
    protected Object[] getAllowedPrivilegeLevels() {
        return new Object[0];
    }
}
