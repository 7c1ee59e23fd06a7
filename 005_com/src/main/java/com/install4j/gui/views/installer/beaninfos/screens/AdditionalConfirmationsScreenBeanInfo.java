/*
 * Registers the additional confirmations screen in the Standard screens category, with a sort key
 * obtained from ScreenSorter for its screen class.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;

public class AdditionalConfirmationsScreenBeanInfo extends ScreenBeanInfo {

    public AdditionalConfirmationsScreenBeanInfo() {
        super("Additional confirmations", "A screen that displays a list of confirmations as check boxes whose results can be used in condition " +
                "expressions for actions. While other types of form components " +
                "can be added to this screen, only check boxes and other simple " +
                "elements are consistent with the displayed text. For arbitrary " +
                "forms, use the \"Configurable form\" screen instead.", "Standard screens", false, false,
                ScreenSorter.getSortKey(screenClass), screenClass);
    }

    /**
     * Static, so it is already set when the constructor passes it to super; an instance field
     * could not be used in that call.
     */
    private final static Class screenClass = AdditionalConfirmationsScreen.class;
}
