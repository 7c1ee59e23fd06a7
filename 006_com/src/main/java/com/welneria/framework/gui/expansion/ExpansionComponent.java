package com.welneria.framework.gui.expansion;

/**
 * Interface for classes that also have some basic "expansion" functionality.
 * 
 * In other words, that provide some method for some other component to overflow
 * the bounds of the component and be visible to the user.
 */
public interface ExpansionComponent
{
   /**
    * The conditions are distinct bit values, but ExpansionList.shouldExpand compares them by
    * equality. Any value other than 1 or 2 therefore behaves like CONDITION_BOUNDS_EXCEEDED.
    */
   int CONDITION_HORIZONTAL_BOUNDS_EXCEEDED = 1;
   int CONDITION_VERTICAL_BOUNDS_EXCEEDED = 2;
   /**
    * 1 | 2 gives 3, so overflow on either axis is enough.
    */
   int CONDITION_BOUNDS_EXCEEDED = CONDITION_HORIZONTAL_BOUNDS_EXCEEDED |
                                   CONDITION_VERTICAL_BOUNDS_EXCEEDED;

   /**
    * Set the delay in milliseconds. This delays the time for the popup
    * to appear.
    */
   public void setDelay(int delay);

   /**
    * Enable or disable the entire expansion functionality. Default is true (enabled)
    */
   public void setExpansionEnabled(boolean expansionEnabled);

   /**
    * Return true if expansion functionality is enabled. False is disabled.
    */
   public boolean isExpansionEnabled();

   /**
    * 
    * Determine what needs to be breached in order for the popup to appear.
    * 
    * One of:
    * *  CONDITION_HORIZONTAL_BOUNDS_EXCEEDED -
    *    popup will appear when left or right x bounds of the cell exceed the 
    *    bounds of the component.
    * *  CONDITION_VERTICAL_BOUNDS_EXCEEDED -
    *    popup will appear when top or bottom y bounds of the cell exceed the 
    *    bounds of the component.
    * *  CONDITION_BOUNDS_EXCEEDED -
    *    popup will appear when any x or y bounds of the cell exceed the 
    *    bounds of the component.
    */
   public void setExpansionCondition(int condition);

   /**
    * Get the condition under which the popup should be shown.
    */
   public int getExpansionCondition();
}
