package com.welneria.framework.gui.steps;

import com.welneria.framework.gui.navigation.NavigationNode;

/**
 * One step of a step navigator: a top-level navigation node and its title.
 */
public class StepGroup {

    private final String title;
    private final NavigationNode node;

    public StepGroup(String title, NavigationNode node) {
        this.title = title;
        this.node = node;
    }

    public String getTitle() {
        return title;
    }

    public NavigationNode getNode() {
        return node;
    }
}
