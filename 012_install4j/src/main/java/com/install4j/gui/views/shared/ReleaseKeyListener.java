package com.install4j.gui.views.shared;

import com.install4j.gui.ProjectFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the project as modified when a key changes the release text of a field.
 */
public abstract class ReleaseKeyListener extends KeyAdapter {
    private final ProjectFrame frame;
    private String lastReleaseText;

    protected ReleaseKeyListener(ProjectFrame frame) {
        this.frame = frame;
    }

    /**
     * The release as the configuration holds it.
     */
    protected abstract String getReleaseText();

    public void keyPressed(KeyEvent e) {
        lastReleaseText = getReleaseText();
    }

    public void keyReleased(KeyEvent e) {
        String releaseText = getReleaseText();
        if (lastReleaseText != null && !lastReleaseText.equals(releaseText)) {
            frame.setModified(true);
        }
    }
}
