/*
 * Supplies the screen entries offered for adding, configured in the base class for
 * ConfigType.SCREEN and the given application type. It points the base class at the screens
 * bean-info manifest, names the type "screen", accepts every property and draws entries with a
 * ScreenCellRenderer.
 */
package com.install4j.gui.views.installer.screens;

import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;
import com.install4j.gui.views.installer.editors2.candidates.BeanCandidates;

public class ScreenCandidates extends BeanCandidates {
    /**
     * A classpath resource path, public so other code can reach the same manifest.
     */
    public static final String beanInfoPath = "/com/install4j/gui/views/installer/beaninfos/screens.mf";

    public ScreenCandidates(BeanConfigPanel beanConfigPanel, ApplicationType applicationType) {
        super(beanConfigPanel, ConfigType.SCREEN, applicationType);
    }

    @Override
    protected String getBeanInfoPath() {
        return beanInfoPath;
    }

    @Override
    protected String getTypeName() {
        return "screen";
    }

    @Override
    protected boolean acceptsProperty(String propertyName) {
        return true;
    }

    @Override
    protected BeanCellRenderer createRenderer() {
        // The false flag is passed on as showPropertiesOnly, and this candidates object serves as
        // the IdDisplayable.
        return new ScreenCellRenderer(false, this);
    }
}
