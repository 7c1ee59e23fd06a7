package com.install4j.config.model;

/**
 * The privileges an installer application asks for when it starts.
 */
public enum PrivilegeLevel {
    NONE,
    ELEVATE
}
