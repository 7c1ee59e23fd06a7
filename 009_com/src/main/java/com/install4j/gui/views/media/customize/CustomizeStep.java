/*
 * Base for the media customization steps: every subclass reports the same step id and passes its
 * own class name up to SettingsStep.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.gui.views.media.MediaContext;
import com.install4j.gui.views.media.SettingsStep;

public abstract class CustomizeStep extends SettingsStep {
    private static final String STEP_ID = "install4j.steps.media.steps.customize";

    protected CustomizeStep(MediaContext context, String className) {
        super(context, className);
    }

    @Override
    public String getStepId() {
        return STEP_ID;
    }
}
