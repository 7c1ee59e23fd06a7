package com.install4j.config.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * The project groups a project belongs to.
 */
public class GroupSettings {
    private final List<ConfigGroup> groups = new ArrayList<ConfigGroup>();

    public List<ConfigGroup> getGroups() {
        return groups;
    }
}
