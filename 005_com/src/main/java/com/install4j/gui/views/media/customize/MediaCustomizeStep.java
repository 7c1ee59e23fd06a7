/*
 * Base for the media customization steps, giving all of them one shared step id while each
 * subclass passes its own class name to the constructor.
 */
package com.install4j.gui.views.media.customize;

import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;

public abstract class MediaCustomizeStep extends ConfigField {
    private static final String STEP_ID = "install4j.steps.media.steps.customize";

    protected MediaCustomizeStep(MediaFileWizard parentView, String title) {
        super(parentView, title);
    }

    @Override
    public String getId() {
        return STEP_ID;
    }
}
