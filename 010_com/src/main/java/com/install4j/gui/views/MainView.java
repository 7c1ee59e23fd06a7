package com.install4j.gui.views;

import com.install4j.config.ConfigDocument;
import com.install4j.gui.ProjectEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A section of the project editor (general settings, launchers, installer, media ...) with its
 * title and icon, editing the project document in its steps.
 */
public abstract class MainView extends JPanel {
    private final ProjectEditor projectEditor;
    private ConfigDocument document;
    private final List<JPanel> steps = new ArrayList<JPanel>();

    protected MainView(ProjectEditor projectEditor, ConfigDocument document) {
        this.projectEditor = projectEditor;
        this.document = document;
    }

    public abstract String getTitle();

    public abstract Icon getIcon();

    public ProjectEditor getProjectEditor() {
        return projectEditor;
    }

    public ConfigDocument getDocument() {
        return document;
    }

    public void setDocument(ConfigDocument document) {
        this.document = document;
    }

    public List<JPanel> getSteps() {
        return steps;
    }

    protected void addStep(JPanel step) {
        steps.add(step);
    }
}
