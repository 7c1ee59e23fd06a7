package com.install4j.config.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchers of a project.
 */
public class LaunchersConfig {
    private final List<ConfigResource> items = new ArrayList<>();

    public List<ConfigResource> getItems() {
        return items;
    }
}
