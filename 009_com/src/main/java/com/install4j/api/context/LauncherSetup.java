package com.install4j.api.context;

/**
 * A launcher of the project as the installer sees it.
 */
public interface LauncherSetup {
    String getId();

    String getName();
}
