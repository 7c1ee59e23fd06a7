/*
 * Gives performDrop's duplicate-name check a name from any node class.
 */
package com.install4j.gui.views.definitiontree;

public interface Nameable {
    String getName();
}
