package com.install4j.api.beaninfo;

/**
 * The privileges with which an action runs by default.
 */
public enum ActionElevationType {
    NONE,
    ELEVATE_TO_ADMIN,
    ELEVATE_TO_MAXIMUM
}
