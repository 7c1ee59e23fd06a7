package com.ui.swing.widgets;

import java.awt.Window;

/**
 * Where a value is validated: the window for messages about it.
 */
public interface ValidationContext {

    Window getWindow();
}
