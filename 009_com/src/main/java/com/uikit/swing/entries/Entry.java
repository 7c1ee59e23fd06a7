package com.uikit.swing.entries;

import java.util.List;

/**
 * One element of a class path in an EntryList.
 */
public interface Entry {

    /** Adds the names of the classes this entry holds (e.g. "com.acme.Main"). */
    void collectClassNames(List<String> classNames);
}
