/*
 * Abstract tree node kind whose labels the renderer's subclasses build.
 */
package com.install4j.gui.views.definitiontree;

public abstract class ContentNode extends DefinitionTreeNode {
    protected ContentNode(String text) {
        super(text);
    }
}
