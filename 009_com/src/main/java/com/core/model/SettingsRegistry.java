package com.core.model;

import com.util.common.app.Shutdown;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the settings objects of the program; they are saved when the program shuts down.
 */
public class SettingsRegistry {
    private static final List<AbstractSettings> settings = new ArrayList<AbstractSettings>();

    private SettingsRegistry() {
    }

    public static synchronized void register(final AbstractSettings abstractSettings) {
        if (settings.contains(abstractSettings)) {
            return;
        }
        settings.add(abstractSettings);
        Shutdown.addHook(new Runnable() {
            public void run() {
                try {
                    abstractSettings.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
