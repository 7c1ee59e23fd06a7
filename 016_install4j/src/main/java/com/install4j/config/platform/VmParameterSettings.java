package com.install4j.config.platform;

/**
 * Platform settings with VM parameters.
 */
public class VmParameterSettings {
}
