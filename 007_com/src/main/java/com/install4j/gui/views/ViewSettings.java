package com.install4j.gui.views;

/**
 * The state of a view in its window: whether it must show the project's settings anew.
 */
public class ViewSettings {
    private boolean refreshNeeded;

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }
}
