package com.B.A.B.chooser;

/**
 * An object identified by a key that stays the same when it is renamed.
 */
public interface Keyed
{
  String getKey();
}
