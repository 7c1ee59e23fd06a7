package com.install4j.gui.views.installer.styles;

/**
 * The styles view, as its Set As Default and Reset Styles actions use it.
 */
public interface StylePanel {

    void setAsDefault();

    void resetStylesToDefault();
}
