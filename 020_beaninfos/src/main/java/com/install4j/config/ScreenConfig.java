package com.install4j.config;

import com.install4j.api.screens.Screen;

/**
 * The configuration of a screen in the project: the screen bean it sets up.
 */
public class ScreenConfig {
    private final Screen screen;

    public ScreenConfig(Screen screen) {
        this.screen = screen;
    }
}
