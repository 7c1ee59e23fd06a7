package com.common.config.elements;

import java.util.ArrayList;
import java.util.List;

/**
 * The startup entries of a launcher: the ways it looks for a Java runtime, tried in order.
 */
public class StartupSettings {
    private final List<StartupType.StartupEntry> startupTypes = new ArrayList<StartupType.StartupEntry>();

    public List<StartupType.StartupEntry> getStartupTypes() {
        return startupTypes;
    }
}
