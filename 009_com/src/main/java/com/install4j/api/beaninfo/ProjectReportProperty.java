package com.install4j.api.beaninfo;

/**
 * A name and an HTML value that a customizer adds to the project report.
 */
public class ProjectReportProperty {
    private final String propertyName;
    private String reportValue;

    public ProjectReportProperty(String propertyName, String reportValue) {
        this.propertyName = propertyName;
        this.reportValue = reportValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getReportValue() {
        return reportValue;
    }

    public void setReportValue(String reportValue) {
        this.reportValue = reportValue;
    }
}
