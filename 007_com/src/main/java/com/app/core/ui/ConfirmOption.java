package com.app.core.ui;

/**
 * The answers a confirmation dialog offers.
 */
public enum ConfirmOption
{
  YES("Yes"),
  NO("No");

  private final String text;

  ConfirmOption(String text)
  {
    this.text = text;
  }

  public String toString()
  {
    return text;
  }
}
