package com.install4j.gui.views.installer.beaninfos;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean info of the installer designer that is registered by name through the
 * beaninfos screens.mf and actions.mf lists.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoRegisteredBeanInfo {
}
