package com.app.core.util;

/**
 * Text helpers for messages and titles.
 */
public class TextUtils
{
  /**
   * Capitalize the first letter of each word: "save item" gives "Save Item".
   */
  public static String toTitleCase(String text)
  {
    StringBuilder result = new StringBuilder(text.length());
    boolean start = true;
    for (char c : text.toCharArray())
    {
      result.append(start ? Character.toUpperCase(c) : c);
      start = Character.isWhitespace(c);
    }
    return result.toString();
  }

  /**
   * Capitalize the first letter: "an item" gives "An item".
   */
  public static String capitalize(String text)
  {
    if (text.length() == 0)
      return text;
    return Character.toUpperCase(text.charAt(0)) + text.substring(1);
  }

  /**
   * The indefinite article for a word: "an" before a vowel, else "a".
   */
  public static String articleFor(String word)
  {
    return (word.length() > 0 && "aeiouAEIOU".indexOf(word.charAt(0)) >= 0) ? "an" : "a";
  }
}
