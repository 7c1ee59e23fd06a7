package com.install4j.gui.views.settings;

import com.install4j.gui.views.ViewBase;
import com.install4j.gui.views.ViewManager;
import com.install4j.gui.views.settings.mergedprojects.MergedProjectsPanel;

import net.miginfocom.swing.MigLayout;

/**
 * View for the merged projects step. The chosen projects live in the panel between loadSettings
 * and saveSettings.
 */
public class MergedProjectsView extends ViewBase {
    public final static String TITLE = "Merged Projects";
    private static final String HELP_TOPIC_ID = "install4j.concepts.mergedProjects";

    private MergedProjectsPanel projectsPanel;

    public MergedProjectsView(ViewManager owner) {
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
    protected void createComponents() {
        super.createComponents();
        // The panel exists only after this runs, and both layoutComponents and loadSettings
        // dereference it.
        projectsPanel = new MergedProjectsPanel(this);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        setLayout(new MigLayout("insets 0", "[grow]", "[grow]"));
        add(projectsPanel, "grow");
    }

    @Override
    public void loadSettings(boolean selected) {
        super.loadSettings(selected);
        // Copies the configured list into the panel. Edits reach the project config only when
        // saveSettings writes the panel's list back.
        projectsPanel.setMergedProjects(getEditorContext().getProjectConfig().getMergedProjectsConfig().getMergedProjects());
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        getEditorContext().getProjectConfig().getMergedProjectsConfig().setMergedProjects(projectsPanel.getMergedProjects());
    }
}
