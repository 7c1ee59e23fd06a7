package com.B.A.B.chooser;

/**
 * This defines the interface required by items that are managed in a list of
 * objects and has a unique name.
 */
public interface Named
{
// /////////////////////////////////////////////////////////////////////////
// Public Interface
// /////////////////////////////////////////////////////////////////////////

  /** Returns the name of the item. */
  String getName();

  /** Sets the name of the item. */
  void setName(String name);
}
