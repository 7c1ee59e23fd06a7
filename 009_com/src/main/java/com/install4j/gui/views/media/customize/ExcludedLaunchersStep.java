/*
 * A wizard step that chooses which project launchers this media file leaves out. It fills in the
 * ItemSelectionStep hooks: the candidates are every launcher config in the project, the current
 * selection is the media's excluded-launcher id list, and fixed strings supply the title,
 * description, help text and summary label.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.beans.LauncherConfig;
import com.install4j.gui.views.media.MediaContext;

import java.util.List;

public class ExcludedLaunchersStep extends ItemSelectionStep<LauncherConfig> {
    private static final String CLASS_NAME = ExcludedLaunchersStep.class.getName();

    public ExcludedLaunchersStep(MediaContext context) {
        super(context, CLASS_NAME);
    }

    @Override
    public String getTitle() {
        return "Exclude launchers";
    }

    @Override
    protected String getDescription() {
        return "Select excluded launchers";
    }

    @Override
    protected List<LauncherConfig> getAvailableItems() {
        // The candidates come from the project as a whole, so every configured launcher is offered
        // whatever the media type.
        return getProject().getLauncherList().getLauncherConfigs();
    }

    @Override
    protected List<String> getSelectedIds() {
        // The selected ids are read from the media's own excluded list, so a selection here means
        // exclusion and not inclusion.
        return getConfigContext().getMedia().getExcludedLaunchers();
    }

    @Override
    protected String getHelpText() {
        return "In this step, you can exclude launcher that should not be generated and distributed for this media file. If they are already part of an excluded installation component, you do not have to" +
                "exclude them again.";
    }

    @Override
    protected String getSummaryLabel() {
        return "Excluded launchers";
    }
}
