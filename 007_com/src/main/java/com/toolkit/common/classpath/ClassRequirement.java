package com.toolkit.common.classpath;

import com.B.A.D.ClassMatcher;

/**
 * What a selectable class must be, e.g. an implementation of the owner interface. The owner and
 * the description word the dialog's messages.
 */
public interface ClassRequirement extends ClassMatcher {

    Class<?> getOwner();

    String getDescription();
}
