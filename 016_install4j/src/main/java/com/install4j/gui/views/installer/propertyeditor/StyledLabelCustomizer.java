/*
 * Lets a renderer rewrite an item's text and report whether the result is styled-label markup.
 */
package com.install4j.gui.views.installer.propertyeditor;

public interface StyledLabelCustomizer {
    String customizeText(Object o, String s);

    boolean isStyled();
}
