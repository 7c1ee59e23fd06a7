package com.install4j.config;

/**
 * An item that an enum chooser in the bean editor lists.
 */
public interface ConfigItem {
}
