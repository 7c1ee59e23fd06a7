package com.install4j.config.applications;

import com.install4j.config.app.ApplicationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The installer applications of a project in tree order. The installer and the uninstaller have
 * the ids of their application types.
 */
public class ApplicationEntries implements Iterable<ApplicationEntry> {
    private final List<ApplicationEntry> entries = new ArrayList<>();

    public void add(ApplicationEntry entry) {
        entries.add(entry);
    }

    /**
     * The installer or the uninstaller, or null if the project has none.
     */
    public ApplicationEntry getEntry(ApplicationType type) {
        for (ApplicationEntry entry : entries) {
            if (type.getId().equals(entry.getId())) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public Iterator<ApplicationEntry> iterator() {
        return entries.iterator();
    }
}
