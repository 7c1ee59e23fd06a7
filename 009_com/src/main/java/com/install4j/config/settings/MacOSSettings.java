package com.install4j.config.settings;

import com.framework.config.ConfigContext;

/**
 * Settings of the macOS media types; a macOS installer starts from its .app bundle and uses the
 * modes of the base settings only.
 */
public class MacOSSettings extends MediaSettings {

    public MacOSSettings(ConfigContext context) {
        super(context);
    }
}
