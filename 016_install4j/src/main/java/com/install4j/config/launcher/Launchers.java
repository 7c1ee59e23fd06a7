package com.install4j.config.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launchers of a project in the order they are shown on the "Launchers" step.
 */
public class Launchers {
    private final List<OptionalFile> launchers = new ArrayList<>();

    public List<OptionalFile> getAll() {
        return Collections.unmodifiableList(launchers);
    }

    public void add(OptionalFile launcher) {
        launchers.add(launcher);
    }

    public void remove(OptionalFile launcher) {
        launchers.remove(launcher);
    }
}
