package com.install4j.config.platform;

/**
 * Platform settings of a macOS launcher stub.
 */
public class MacStubSettings {
}
