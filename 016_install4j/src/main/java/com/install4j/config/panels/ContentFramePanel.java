package com.install4j.config.panels;

/**
 * Frames the content of a dialog.
 */
public class ContentFramePanel {
}
