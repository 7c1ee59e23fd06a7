package com.install4j.api.beans;

/**
 * Marks a class as a bean of the installer: screens, actions and form components. Its properties
 * are described by a bean info and set from the project.
 */
public interface Bean {
}
