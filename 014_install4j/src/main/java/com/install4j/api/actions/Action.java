package com.install4j.api.actions;

import com.install4j.api.beans.Bean;

/**
 * An action that runs during an installation or uninstallation.
 */
public interface Action extends Bean {
}
