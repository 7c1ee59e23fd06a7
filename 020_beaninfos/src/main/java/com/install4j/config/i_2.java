package com.install4j.config;

import com.install4j.api.screens.Screen;

/**
 * The configuration of a screen in the project: the screen bean it sets up.
 */
public class i_2 {
    private final Screen screen;

    public i_2(Screen screen) {
        this.screen = screen;
    }
}
