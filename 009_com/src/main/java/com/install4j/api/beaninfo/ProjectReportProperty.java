package com.install4j.api.beaninfo;

/**
 * A name and an HTML value that a customizer adds to the project report.
 */
public class ProjectReportProperty {
    private final String name;
    private final String value;

    public ProjectReportProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
