package com.install4j.api.laf;

/**
 * Sets the look and feel of an installer. The installer runtime loads the handler class named in
 * the project, creates it and calls applyLookAndFeel before it shows any window.
 */
public interface LookAndFeelHandler {
    /**
     * @param darkDesktop whether the desktop uses a dark color scheme
     */
    void applyLookAndFeel(boolean darkDesktop) throws Exception;
}
