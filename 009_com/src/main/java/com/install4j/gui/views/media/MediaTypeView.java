package com.install4j.gui.views.media;

import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.install4j.mediatype.Media;

import java.io.PrintWriter;

/**
 * Shows a media file of one type: its type name and the settings steps of the type, which also
 * write the media file's part of the project report.
 */
public class MediaTypeView {
    private final String typeName;
    private Media media;
    private MediaContext viewContext;
    private SettingsStep[] steps;

    public MediaTypeView(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
        if (viewContext != null) {
            viewContext.setCurrentMedia(media);
        }
    }

    public MediaContext getViewContext() {
        return viewContext;
    }

    public void setViewContext(MediaContext viewContext) {
        this.viewContext = viewContext;
        if (media != null) {
            viewContext.setCurrentMedia(media);
        }
    }

    /**
     * Creates the steps of this type; called once a context is set.
     */
    protected void createSteps() {
    }

    protected SettingsStep[] getSteps() {
        return new SettingsStep[0];
    }

    /**
     * The steps, created on first use.
     */
    public SettingsStep[] getSettingsSteps() {
        if (steps == null) {
            createSteps();
            steps = getSteps();
        }
        return steps;
    }

    /**
     * Writes one list item for each step that has a title, with the step's summary of the media
     * file.
     */
    public void writeDetails(PrintWriter out, MainWindow mainFrame) {
        SettingsStep[] settingsSteps = getSettingsSteps();
        for (int i = 0; i < settingsSteps.length; i++) {
            SettingsStep step = settingsSteps[i];
            if (step == null || step.getTitle().length() == 0) {
                continue;
            }
            out.print(HtmlReportWriter.listItem(step.getTitle() + ":"));
            step.writeReport(out, media);
            out.print(HtmlReportWriter.LI_CLOSE);
        }
    }
}
