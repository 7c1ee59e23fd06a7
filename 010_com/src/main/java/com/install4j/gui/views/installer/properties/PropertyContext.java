package com.install4j.gui.views.installer.properties;

/**
 * What a property builder is created in: the step that shows it.
 */
public interface PropertyContext {
    ConfigStep getStep();
}
