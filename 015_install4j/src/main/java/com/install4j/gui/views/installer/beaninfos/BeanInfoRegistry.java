package com.install4j.gui.views.installer.beaninfos;

import java.beans.Introspector;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Puts the packages of the registered bean infos on the Introspector's search path. The bean
 * infos live apart from their beans, so without this the Introspector would not find them.
 */
public class BeanInfoRegistry {
    private static final String[] BEAN_INFO_PACKAGES = {
            "com.install4j.gui.views.installer.beaninfos.actions.finish",
            "com.install4j.gui.views.installer.beaninfos.actions.jdbc",
            "com.install4j.gui.views.installer.beaninfos.actions.net",
            "com.install4j.gui.views.installer.beaninfos.actions.text",
            "com.install4j.gui.views.installer.beaninfos.actions.update",
            "com.install4j.gui.views.installer.beaninfos.actions.xml",
            "com.install4j.gui.views.installer.beaninfos.groups",
            "com.install4j.gui.views.installer.beaninfos.screens",
            "com.install4j.gui.views.installer.beaninfos.actions",
            "com.install4j.gui.views.installer.beaninfos.formcomponents",
            "com.install4j.gui.views.installer.beaninfos.applications"
    };

    public static synchronized void register() {
        Set<String> path = new LinkedHashSet<>(Arrays.asList(Introspector.getBeanInfoSearchPath()));
        path.addAll(Arrays.asList(BEAN_INFO_PACKAGES));
        Introspector.setBeanInfoSearchPath(path.toArray(new String[0]));
    }
}
