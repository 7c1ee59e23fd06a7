package com.install4j.config;

import com.install4j.config.groups.GroupSettings;

/**
 * The settings of a project document that concern other projects.
 */
public class ProjectSettings {
    private final GroupSettings groupSettings = new GroupSettings();

    public GroupSettings getGroupSettings() {
        return groupSettings;
    }
}
