/*
 * Settings step that hosts a MergedProjectsPanel filling the whole view. activate copies the
 * merged project list from the frame's configuration into the panel. reloadConfig writes the
 * panel's list back into that same configuration, so the panel's edits reach the configuration
 * only through reloadConfig.
 */
package com.install4j.gui.views.settings;

import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.AbstractStepView;
import com.install4j.gui.views.settings.mergedprojects.MergedProjectsPanel;

import net.miginfocom.swing.MigLayout;

/**
 * View for the merged projects step. The chosen projects live in the panel between activate
 * and reloadConfig.
 */
public class MergedProjectsView extends AbstractStepView {
    public final static String TITLE = "Merged Projects";
    private static final String HELP_TOPIC_ID = "install4j.concepts.mergedProjects";

    private MergedProjectsPanel projectsPanel;

    public MergedProjectsView(Install4JFrame owner) {
        super(owner);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public String getDescription() {
        return "In this step, you can select other projects that should be merged into the current project. " +
                "Some settings are merged automatically, screens and actions are merged manually on the Screens & Actions tab.";
    }

    @Override
    public String getHelpTopic() {
        return HELP_TOPIC_ID;
    }

    @Override
    protected void createControls() {
        super.createControls();
        // The panel exists only after this runs, and both addControls and activate
        // dereference it.
        projectsPanel = new MergedProjectsPanel(this);
    }

    @Override
    protected void addControls() {
        super.addControls();
        // One growing row and one growing column with no insets, so the panel takes all the space
        // the view is given.
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(projectsPanel, "grow");
    }

    @Override
    public void activate(boolean selected) {
        super.activate(selected);
        // Runs whether selected is true or false, so the panel is refreshed from the configuration
        // on every activate call.
        projectsPanel.setMergedProjects(getFrame().getConfig().getGeneralSettings().getMergedProjects().getProjects());
    }

    @Override
    public void reloadConfig() {
        super.reloadConfig();
        // The superclass reloadConfig runs first, and the panel's list is written into the
        // configuration after it.
        getFrame().getConfig().getGeneralSettings().getMergedProjects().setProjects(projectsPanel.getMergedProjects());
    }
}
