package com.B.A.B.chooser;

import java.util.List;

/**
 * This provides some useful functions for handling {@link Keyed}
 * items such as generating unique keys.
 */
public class NameUtils
{

  /**
   * Makes the item unique with respect to the given list of objects keeping the
   * name of the original item as the base name. For example, if the item name
   * is ItemA, and it conflicts with any other in the list its new name could be
   * ItemA (2).
   *
   * @param item The object to make unique.
   * @param items The potentially conflicting objects.
   */
  public static void makeUnique(Named item, List<? extends Named> items)
  {
    makeUniqueName(item.getName(), item, items);
  }

  /**
   * Makes the item given unique with respect to the given list of objects by
   * appending a number to the name if the given name conflcits with any of the
   * existing objects in items.
   * @param name The desired name.
   * @param item The item to set the name for.
   * @param items The potentially conflicting objects.
   */
  public static void makeUniqueName(String name, Named item,
    List<? extends Named> items)
  {
    // index++ returns the old value. The first pass gives no suffix and leaves index at 1. The
    // next passes give " (2)", then " (3)", so "ItemA" tries "ItemA", "ItemA (2)", "ItemA (3)" and
    // so on.
    int index = 0;
    String uniqueName;
    do
    {
      String suffix = (index++ > 0) ? (" (" + index + ")") : "";
      uniqueName = name + suffix;
    }
    while (hasConflict(uniqueName, item, items));
    item.setName(uniqueName);
  }

  /**
   * Returns whether any object in the given list is different to the given
   * item but has the same name as that item.
   * @param name The name.
   * @param items The list of items.
   * @return True if there is a conflict, false otherwise.
   */
  private static boolean hasConflict(String name, Named item,
    List<? extends Named> items)
  {
    for (Named task : items)
    {
      // Identity comparison excludes the item itself. A different object with an equal name still
      // conflicts.
      if (task != item && task.getName().equals(name))
        return true;
    }

    return false;
  }

  /**
   * Finds the object in the given list whose key equals the key provided.
   * @param key The key.
   * @param objects A list of objects.
   * @return The object with the same key or null if none is found.
   */
  public static <T extends Keyed> T findByKey(
    String key, List<T> objects)
  {
    for (T object : objects)
    {
      // The first object whose key matches is returned. Every object must have a non-null key.
      if (object.getKey().equals(key))
        return object;
    }

    return null;
  }

  /**
   * Finds a task in the list with the given name.
   * @param name The name.
   * @param items The list of items to search.
   * @return The item found or null if not found.
   */
  public static <T extends Named> T findByNamed(String name,
    List<T> items)
  {
    // Return the first item with the given name.
    for (T item : items)
    {
      if (item.getName().equals(name))
        return item;
    }

    return null;
  }

  /**
   * Returns the key of the given object or an empty string if it is null.
   * @param object The object.
   * @return The key of the object or an empty string.
   */
  public static String keyOf(Keyed object)
  {
    // A null object maps to an empty string rather than null.
    return (object == null) ? "" : object.getKey();
  }

  /**
   * Returns the name of the given object or an empty string if it is null.
   * @param object The object.
   * @return The name of the object or an empty string.
   */
  public static String nameOf(Named object)
  {
    return (object == null) ? "" : object.getName();
  }
}
