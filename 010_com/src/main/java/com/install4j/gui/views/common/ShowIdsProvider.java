package com.install4j.gui.views.common;

import java.awt.Color;

/**
 * Tells renderers whether they append the ids of the config items they show, drawn in COLOR_ID.
 */
public interface ShowIdsProvider extends IdDisplayable {
    Color COLOR_ID = new Color(0x88, 0x88, 0x88);
}
