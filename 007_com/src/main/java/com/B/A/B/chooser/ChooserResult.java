package com.B.A.B.chooser;

import java.util.List;

/**
 * What a ChooserDialog returns: the entered name and the chosen item (both null if the dialog was
 * cancelled), and all items as the user left them (renamed or removed).
 */
public class ChooserResult <T extends Named>
{
  private final String name;
  private final T item;
  private final List<T> items;

  public ChooserResult(String name, T item, List<T> items)
  {
    this.name = name;
    this.item = item;
    this.items = items;
  }

  public String getName()
  {
    return name;
  }

  public T getItem()
  {
    return item;
  }

  public List<T> getItems()
  {
    return items;
  }
}
