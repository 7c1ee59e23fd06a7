package com.install4j.gui.views.media.customize;

import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.launcher.Launcher;

import java.util.List;

/**
 * Concrete list-selection step that excludes launchers from a media file. The items are the
 * launchers from the project settings, and the selection is the media file's excluded-launcher id
 * list, which the base class rewrites in place on save.
 */
public class LauncherExclusionView extends AbstractListSelectionView<Launcher> {

    private static final String className = LauncherExclusionView.class.getName();

    public LauncherExclusionView(MediaFileWizard parent) {
        super(parent, className);
    }

    @Override
    public String getLabel() {
        return "Exclude launchers";
    }

    @Override
    protected String getDescription() {
        return "Select excluded launchers";
    }

    @Override
    protected List<Launcher> getItems() {
        // The order of this list determines the order of both the check list and the report.
        return getSettings().getLauncherList().getLaunchers();
    }

    @Override
    protected List<String> getSelectedIds() {
        // Must be the media file's own list rather than a copy, because the base class clears and
        // refills it in saveValues.
        return getWizard().getMediaFile().getExcludedLaunchers();
    }

    @Override
    protected String getIntroText() {
        return "In this step, you can exclude launcher that should not be generated and distributed for this media file. If they are already part of an excluded installation component, you do not have to exclude them again.";
    }

    @Override
    protected String getListLabel() {
        return "Excluded launchers";
    }
}
