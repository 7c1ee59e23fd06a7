/*
 * Editor for a macOS folder media type built on PlatformEditor. loadSettings installs a
 * MacOSFolderMedia before the superclass loads the rest, and createComponentList fixes the page
 * order, starting with the options and data-files pages. isAvailable always returns false and
 * getDisplayName returns null.
 */
package com.install4j.gui.views.macos;

import com.install4j.config.Project;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.gui.views.media.PlatformEditor;
import com.install4j.media.MacOSFolderMedia;

import javax.swing.Icon;

public class MacFolderStep extends PlatformEditor {
    private final static String folderTitle = "Mac OS X folder";

    public MacFolderStep() {
        super(folderTitle);
    }

    @Override
    protected ConfigField[] createComponentList() {
        // The array order is the order in which the wizard pages are listed.
        return new ConfigField[]{getOptionsPanel(), getDataFilesPage(), getCustomizePage(), getCompilerVariablesOverrideView(), getMediaFileNameStep(),
                getLanguageOverrideView(), getExcludeComponentsStep(), getExcludedFilesView(), getLauncherExclusionView(), getExcludeElementsStep(), getFinishedPage()};
    }

    @Override
    public void loadSettings(Project project) {
        // The config is replaced first, so anything super.loadSettings reads through getConfig is
        // this new media object.
        setConfig(new MacOSFolderMedia(project));
        super.loadSettings(project);
    }

    @Override
    public Icon getIcon() {
        return MediaSetRenderer.ICON_MACOS_FOLDER_16;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    protected String getDisplayName() {
        return null;
    }
}
