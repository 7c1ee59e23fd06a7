package com.appframework.model;

import java.io.IOException;
import java.util.List;

/**
 * The user settings of the application as its start sees them.
 */
public interface InstallerSettings {

    /**
     * The paths of the projects opened last, newest first.
     */
    List<String> getRecentProjects();

    void save() throws IOException;
}
