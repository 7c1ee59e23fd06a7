package com.install4j.gui.views;

import com.install4j.gui.MainWindow;

/**
 * The view a step belongs to; it gives the step the main frame.
 */
public interface StepContext {

    MainWindow getFrame();
}
