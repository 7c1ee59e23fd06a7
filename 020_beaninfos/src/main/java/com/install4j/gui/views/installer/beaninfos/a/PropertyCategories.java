package com.install4j.gui.views.installer.beaninfos.a;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

/**
 * Property categories shared by the bean infos.
 */
public class PropertyCategories {
    /**
     * Puts the descriptor in the "Messages" category and returns it.
     */
    public static Install4JPropertyDescriptor setMessagesCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Messages");
        return descriptor;
    }
}
