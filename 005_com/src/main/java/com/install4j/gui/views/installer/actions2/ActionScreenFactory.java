/*
 * Supplies action beans as candidates, described by the actions.mf bean-info resource and filtered
 * by the given application type. Candidates are shown with the action renderer without a category.
 */
package com.install4j.gui.views.installer.actions2;

import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConfigType;
import com.install4j.gui.views.installer.editors2.candidates.BeanCandidates;
import com.install4j.gui.views.installer.editors2.BeanCellRenderer;
import com.install4j.gui.views.installer.editors2.BeanConfigPanel;

public class ActionScreenFactory extends BeanCandidates {
    public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/actions.mf";

    public ActionScreenFactory(BeanConfigPanel configPanel, ApplicationType typeFilter) {
        super(configPanel, ConfigType.ACTION, typeFilter);
    }

    @Override
    protected String getBeanInfoPath() {
        return BEAN_INFO_PATH;
    }

    @Override
    protected String getItemName() {
        return "action";
    }

    @Override
    protected BeanCellRenderer createRenderer() {
        // The factory passes itself as the IdDisplayable, so it must implement that interface
        // through BeanCandidates.
        return new ActionScreen(false, this);
    }
}
