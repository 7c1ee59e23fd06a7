package com.install4j.config.media.mac;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The entries at the top level of a macOS DMG or archive, in the order they are added. The list
 * is the one the DMG wizard edits.
 */
public class TopLevelEntries implements Iterable<TopLevelEntry> {
    private final List<TopLevelEntry> list = new ArrayList<>();

    public List<TopLevelEntry> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Iterator<TopLevelEntry> iterator() {
        return list.iterator();
    }
}
