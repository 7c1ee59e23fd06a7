package com.install4j.gui.views.media;

/**
 * A media type whose media file is an installer; it has a step for the options of the installer
 * file.
 */
public abstract class InstallerMediaType extends MediaType {
    private MediaStep installerFileOptionsStep;

    protected InstallerMediaType(String typeName) {
        super(typeName);
    }

    @Override
    protected void createSteps() {
        super.createSteps();
        installerFileOptionsStep = getOptionsStep();
    }

    protected MediaStep getInstallerFileOptionsStep() {
        return installerFileOptionsStep;
    }
}
