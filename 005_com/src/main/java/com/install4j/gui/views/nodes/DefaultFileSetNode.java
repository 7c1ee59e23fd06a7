/*
 * File set node for the default set, keyed by the empty string.
 */
package com.install4j.gui.views.nodes;

public class DefaultFileSetNode extends KeyedNode {

    public DefaultFileSetNode() {
        super("Default file set");
    }

    @Override
    public String getKey() {
        return "";
    }
}
