package com.install4j.config;

/**
 * The settings that identify a project's installations by their application id, which updates
 * use to find earlier installations.
 */
public interface IdentifiableConfig {

    String getApplicationId(boolean resolve);

    void regenerateApplicationId();
}
