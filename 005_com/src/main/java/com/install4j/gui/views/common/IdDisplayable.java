package com.install4j.gui.views.common;

import java.awt.Color;

/**
 * Decides whether renderers append the IDs of the elements they show. The IDs are drawn in
 * DISABLED_COLOR.
 */
public interface IdDisplayable {

    Color DISABLED_COLOR = Color.GRAY;

    boolean isShowIds();
}
