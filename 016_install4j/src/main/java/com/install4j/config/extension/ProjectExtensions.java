package com.install4j.config.extension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The projects used as extensions of a project, in order.
 */
public class ProjectExtensions {
    private final List<ProjectExtension> extensions = new ArrayList<>();

    public List<ProjectExtension> getAll() {
        return Collections.unmodifiableList(extensions);
    }

    public void add(ProjectExtension extension) {
        extensions.add(extension);
    }
}
