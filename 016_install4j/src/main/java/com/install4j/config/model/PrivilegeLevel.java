package com.install4j.config.model;

/**
 * The privileges an application asks for.
 */
public enum PrivilegeLevel {
    NONE,
    ELEVATE
}
