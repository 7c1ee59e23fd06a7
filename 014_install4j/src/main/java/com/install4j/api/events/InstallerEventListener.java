package com.install4j.api.events;

/**
 * Receives the events of an installer or uninstaller; contexts keep a list of these.
 */
public interface InstallerEventListener {
}
