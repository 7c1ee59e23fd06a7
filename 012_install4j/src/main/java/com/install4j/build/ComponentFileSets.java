package com.install4j.build;

import com.install4j.build.support.ContentEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The files of the content tree grouped by the set of components that install them.
 */
public class ComponentFileSets {
    private final Map<Set<Integer>, List<ContentEntry>> sets = new LinkedHashMap<Set<Integer>, List<ContentEntry>>();

    public void add(Set<Integer> componentSet, ContentEntry entry) {
        sets.computeIfAbsent(componentSet, k -> new ArrayList<ContentEntry>()).add(entry);
    }

    public List<Set<Integer>> getComponentSets() {
        return new ArrayList<Set<Integer>>(sets.keySet());
    }

    public List<ContentEntry> getEntries(Set<Integer> componentSet) {
        List<ContentEntry> entries = sets.get(componentSet);
        return entries == null ? new ArrayList<ContentEntry>() : entries;
    }

    public long getSize(Set<Integer> componentSet) {
        long size = 0;
        for (ContentEntry entry : getEntries(componentSet)) {
            size += entry.getSize();
        }
        return size;
    }
}
