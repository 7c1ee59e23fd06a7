/*
 * Holds one display line in three forms: the text with control codes removed, the attributed text
 * carrying its styles, and the TextLayout used to measure and draw it. Lines without control codes
 * have no attributed text, and empty lines have no layout.
 */
package com.welneria.framework.gui.text;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.AttributedString;

/** A line of text that can handle TextControl values. */
public class TextLine
{
  private String plainText;
  private AttributedString attrText;
  private TextLayout textLayout;

  public TextLine(String plainText, AttributedString attrText, TextLayout textLayout) {
    this.plainText = plainText; this.attrText = attrText; this.textLayout = textLayout;
  }

  public String getPlainText() { return plainText; }
  public AttributedString getAttrText() { return attrText; }
  public TextLayout getTextLayout() { return textLayout; }
  /**
   * Rebuilds the layout from the attributed text for the given FontRenderContext.
   */
  public void updateLayout(FontRenderContext frc) { textLayout = new TextLayout(attrText.getIterator(), frc); }
}
