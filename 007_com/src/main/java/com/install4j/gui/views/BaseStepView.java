package com.install4j.gui.views;

import com.base.model.Configuration;
import com.install4j.gui.ProjectContext;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A step of the main window that edits a part of the project. The constructor builds it:
 * createComponents, addListeners, then layoutComponents (the panel has a GridBagLayout);
 * readSettings shows the project's settings and saveSettings writes them back.
 */
@SuppressWarnings("serial")
public abstract class BaseStepView extends JPanel {

    /**
     * How far text that belongs to a check box is indented: the width of a check box without text.
     */
    protected final int checkBoxIndent = new JCheckBox().getPreferredSize().width;

    private final ViewContext viewContext;

    protected BaseStepView(ViewContext viewContext) {
        super(new GridBagLayout());
        this.viewContext = viewContext;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        createComponents();
        addListeners();
        layoutComponents();
    }

    public abstract String getTitle();

    public abstract String getDescription();

    /**
     * Show the project's settings.
     */
    public abstract void readSettings(boolean refreshPanel);

    /**
     * Write the settings back to the project.
     */
    public abstract void saveSettings();

    /**
     * The help topic of the step.
     */
    protected abstract String getStepKey();

    protected void createComponents() {
    }

    protected void addListeners() {
    }

    protected void layoutComponents() {
    }

    public ViewContext getWizard() {
        return viewContext;
    }

    public ProjectContext getMainFrame() {
        return viewContext.getProjectContext();
    }

    /**
     * The project that the step edits.
     */
    public Configuration getEntryList() {
        return getMainFrame().getProject();
    }
}
