/*
 * Tells activateSelection what started an edit; only BUTTON starts inline renaming.
 */
package com.install4j.gui.views.definitiontree;

public enum EditTrigger {
    ACCELERATOR, BUTTON, MOUSE
}
