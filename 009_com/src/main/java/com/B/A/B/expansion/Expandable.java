package com.B.A.B.expansion;

/**
 * Interface for providing behavior to intelligently expand cell contents into free space.
 *
 */
public interface Expandable {
  /** defines that the component expands its contents only when horizontal bounds are exceeded */
  public static final int CONDITION_HORIZONTAL_BOUNDS_EXCEEDED = 1;
  /** defines that the component expands its contents only when vertical bounds are exceeded */
  public static final int CONDITION_VERTICAL_BOUNDS_EXCEEDED = 2;
  /** defines that the component expands its contents only when either horizontal or vertical bounds are exceeded */
  public static final int CONDITION_BOUNDS_EXCEEDED = 3;

  /**
   * Specifies the delay the component waits after the mouse has exhibited
   * behavior that leads to a popup.
   *
   * @param delay
   */
  public void setDelay(int delay);

  /**
   * Determines whether the component will show expanded cell values when
   * exceeding horizontal and/or vertical bounds.
   *
   * @param enabled
   */
  public void setExpansionEnabled(boolean enabled);

  /**
   * Determines if the component will show expanded cell values when
   * exceeding horizontal and/or vertical bounds.
   *
   * @return the result
   */
  public boolean isExpansionEnabled();

  /**
   * Sets the condition that must happen before a popup shows.
   *
   * @param condition a valid value
   */
  public void setExpansionCondition(int condition);

  /**
   * Returns the condition that must happen before a popup shows.
   *
   * @return a valid value
   */
  public int getExpansionCondition();

  /**
   * Hides the expansion popup if it is showing.
   */
  public void hideExpansionPopup();
}
