package com.B.A.B.table;

/**
 * A row of a ValueTableModel: a key and its value.
 */
public interface ValueEntry
{
  String getKey();

  void setKey(String key);

  String getValue();

  void setValue(String value);
}
