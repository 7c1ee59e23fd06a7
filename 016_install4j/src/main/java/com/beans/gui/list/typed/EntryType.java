package com.beans.gui.list.typed;

import com.beans.model.ConfigBean;

/**
 * A kind of entry of a typed entry list: the class of its entries and the editor that edits them.
 * Its toString is the label the dialog offers it under.
 */
public interface EntryType {
    Class<? extends ConfigBean> getConfigClass();

    Class<? extends EntryEditor> getEditorClass();
}
