package com.install4j.gui.views.common;

/**
 * Settings that renderers share: whether ids are shown and whether the item is drawn as selected.
 */
public class RendererSettings implements ShowIdsProvider {
    private final boolean showIds;
    private boolean selected;

    public RendererSettings(boolean showIds) {
        this.showIds = showIds;
    }

    public boolean isShowIds() {
        return showIds;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
