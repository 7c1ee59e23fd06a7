/*
 * Describes the additional-confirmations screen to the bean info framework. The constructor passes
 * a title, a long description, the category "Standard screens", two false flags, a sort key from
 * ScreenSorter and the runtime screen class to SystemScreenBeanInfo, and adds no properties of its
 * own.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.screens.AdditionalConfirmationsScreen;

@AutoRegisteredBeanInfo
public class AdditionalConfirmationsScreenBeanInfo extends SystemScreenBeanInfo {

    /**
     * Static so that it can be used inside the super(...) argument list, where instance fields
     * cannot yet be read.
     */
    private static final Class<AdditionalConfirmationsScreen> screenClass = AdditionalConfirmationsScreen.class;

    public AdditionalConfirmationsScreenBeanInfo() {
        super("Additional confirmations",
                "A screen that displays a list of confirmations as check boxes whose results can be used in condition expressions for actions." +
                        " While other types of form components can be added to this screen, only check boxes and other simple elements are consistent with the displayed text." +
                        " For arbitrary forms, use the \"Configurable form\" screen instead.", "Standard screens",
                false, false, ScreenSorter.getSortKey(screenClass), screenClass);
    }
}
