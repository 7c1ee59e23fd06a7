package com.beans.model;

/**
 * An entry of a configuration that a typed entry list shows and edits; each kind of entry is its
 * own class (see com.beans.gui.list.typed.EntryType).
 */
public interface ConfigBean {
}
