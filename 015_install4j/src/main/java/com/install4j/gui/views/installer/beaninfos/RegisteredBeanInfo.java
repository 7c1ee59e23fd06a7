package com.install4j.gui.views.installer.beaninfos;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean info whose package is on the bean info search path (see
 * AbstractBeanNode.initBeanInfoSearchPath), so the
 * Introspector finds it for its bean class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisteredBeanInfo {
}
