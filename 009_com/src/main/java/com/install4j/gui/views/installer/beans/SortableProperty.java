/*
 * Named property carrying an optional sort key. By default it reports that it holds no value.
 */
package com.install4j.gui.views.installer.beans;

import com.jidesoft.grid.Property;

public abstract class SortableProperty extends Property {

  private Integer sortKey;

  protected SortableProperty(String name, Integer sortKey) {
    super(name);
    this.sortKey = sortKey;
  }

  public Integer getSortKey() {
    return sortKey;
  }

  public boolean hasValue() {
    return false;
  }
}
