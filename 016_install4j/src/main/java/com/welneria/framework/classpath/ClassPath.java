package com.welneria.framework.classpath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of class path entries (archives and class directories), e.g. the class path the
 * runtime shrinker resolves classes against.
 */
public class ClassPath {

    private final List<ClassPathEntry> entries = new ArrayList<ClassPathEntry>();

    public void addEntry(ClassPathEntry entry) {
        entries.add(entry);
    }

    public List<ClassPathEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
