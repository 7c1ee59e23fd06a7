package com.install4j.gui.views.media;

import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.mediatype.Media;

/**
 * What the steps of the media wizard work on: the project of the main frame and the media file
 * being edited, and whether the steps changed it.
 */
public class MediaContext {
    private final DefinitionEditorHost view;
    private final boolean newMedia;
    private Media media;
    private boolean modified;

    /**
     * @param newMedia whether the media file is being created (and not yet part of the project)
     */
    public MediaContext(DefinitionEditorHost view, boolean newMedia) {
        this.view = view;
        this.newMedia = newMedia;
    }

    public MainWindow getMainFrame() {
        return view.getMainFrame();
    }

    public Project getProject() {
        return view.getMainFrame().getProject();
    }

    public Media getMedia() {
        return media;
    }

    public void setCurrentMedia(Media media) {
        this.media = media;
    }

    public boolean isNewMedia() {
        return newMedia;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
