package com.B.A.B.chooser;

/**
 * The operating modes of a ChooserDialog. The text of a mode labels the dialog's OK button.
 */
public enum ChooserMode
{
  OPEN("Open"),
  SAVE("Save"),
  SHOW("Close");

  private final String text;

  ChooserMode(String text)
  {
    this.text = text;
  }

  public String toString()
  {
    return text;
  }
}
