package com.install4j.api.screens;

import com.install4j.api.beans.Bean;

/**
 * A screen of an installer, described by a screen bean info.
 */
public interface Screen extends Bean {
    /**
     * If the screen shows a "Previous" button; screens show it unless they say otherwise.
     */
    default boolean isPreviousVisible() {
        return true;
    }
}
