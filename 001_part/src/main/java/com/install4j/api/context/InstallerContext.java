package com.install4j.api.context;

/**
 * The context that the installer runtime hands to scripts, actions and screens of an
 * installation.
 */
public interface InstallerContext {
}
