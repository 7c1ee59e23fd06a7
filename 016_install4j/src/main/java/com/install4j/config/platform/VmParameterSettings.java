package com.install4j.config.platform;

/**
 * Platform settings that carry VM parameters for the launchers.
 */
public interface VmParameterSettings {

    String getVmParameters();
}
