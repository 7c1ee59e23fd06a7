package com.install4j.gui.views.installer.editors;

/**
 * Turns a value offered by a property editor into the text shown for it.
 */
public interface ValueRenderer {
    String render(Object value, String text);

    /**
     * True if the text is styled-label markup.
     */
    boolean isHtmlEnabled();
}
