package com.install4j.config.platform;

/**
 * Platform settings that choose the macOS launcher stub.
 */
public interface MacStubSettings {

    /**
     * True for the Apple launcher stub instead of the product's own.
     */
    boolean isAppleLauncher();
}
