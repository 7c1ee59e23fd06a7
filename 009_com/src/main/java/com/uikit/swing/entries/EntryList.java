package com.uikit.swing.entries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ordered class path entries, for example to find the classes a main class may be chosen from.
 */
public class EntryList {

    private final List<Entry> entries = new ArrayList<Entry>();

    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    public int getSize() {
        return entries.size();
    }

    /** The sorted names of all classes in the entries, without duplicates. */
    public List<String> getClassNames() {
        List<String> names = new ArrayList<String>();
        for (Entry entry : entries) {
            entry.collectClassNames(names);
        }
        return new ArrayList<String>(new java.util.TreeSet<String>(names));
    }
}
