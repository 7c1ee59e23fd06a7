package com.install4j.config.media;

import com.install4j.config.GeneralSettings;
import com.install4j.config.app.Applications;
import com.install4j.config.component.Components;

import java.io.File;
import java.util.List;

/**
 * What a builder reads of the project it builds: the components and the directories whose
 * content goes into the installation directory.
 */
public interface InstallerProject {
    GeneralSettings getGeneralSettings();

    Components getComponents();

    /**
     * The installer and uninstaller applications.
     */
    Applications getApplications();

    List<File> getDistributionRoots();
}
