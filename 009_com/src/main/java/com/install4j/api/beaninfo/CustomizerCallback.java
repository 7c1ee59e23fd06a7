package com.install4j.api.beaninfo;

import java.awt.Window;

/**
 * Implemented by bean customizers so that the property sheet can hand them their window and stop their
 * editing.
 */
public interface CustomizerCallback {
    void setParentWindow(Window parentWindow);

    void stopEditing();

    /**
     * The customizer's settings as name and value pairs for the project report.
     */
    ProjectReportProperty[] getProjectReportProperties();
}
