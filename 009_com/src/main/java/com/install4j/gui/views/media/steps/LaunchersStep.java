package com.install4j.gui.views.media.steps;

import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.media.customize.ExcludedLaunchersStep;

/**
 * The launcher selection step of a platform's media wizard; its help topic is that of the
 * platform.
 */
public class LaunchersStep extends ExcludedLaunchersStep {
    private final String platformId;

    public LaunchersStep(MediaContext context, String platformId) {
        super(context);
        this.platformId = platformId;
    }

    @Override
    public String getHelpId() {
        return super.getHelpId() + "." + platformId;
    }
}
