package com.install4j.config;

/**
 * An item of the project, such as a launcher or an archive, that a chooser in the bean editor
 * lists by id and display name.
 */
public interface ConfigItem {

    String getId();

    String getDisplayName(boolean resolve);
}
