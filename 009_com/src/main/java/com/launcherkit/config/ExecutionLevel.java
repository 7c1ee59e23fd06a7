package com.launcherkit.config;

/**
 * The execution levels a Windows executable may request.
 */
public enum ExecutionLevel {
    HIGHEST_AVAILABLE,
    REQUIRE_ADMINISTRATOR,
    AS_INVOKER
}
