/*
 * Media platform for Unix/Linux archives. Its wizard uses only the options page, the bundled JRE
 * page and the shared pages, and it adds no components of its own.
 */
package com.install4j.gui.views.platform.installer;

import com.install4j.config.Project;
import com.install4j.media.UnixArchiveMedia;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileStep;
import com.install4j.gui.views.media.MediaSetRenderer;

import javax.swing.Icon;

public class UnixArchivePlatform extends MediaFileStep {
	private static final String NAME = "Unix/Linux archive";

	public UnixArchivePlatform() {
		super(NAME);
	}

	@Override
	protected String getPageTitle() {
		return null;
	}

	@Override
	protected ConfigField[] createComponentList() {
		// Page order: the options and bundled JRE pages first, then the shared pages, ending with
		// the finished page.
		return new ConfigField[]{
				getOptionsPanel(),
				getBundledJrePage(),
				getCustomizePage(),
				getCompilerVariablesOverrideView(),
				getMediaFileNameStep(),
				getLanguageOverrideView(),
				getExcludeComponentsStep(),
				getExcludedFilesView(),
				getLauncherExclusionView(),
				getExcludeElementsStep(),
				getFinishedPage()
		};
	}

	@Override
	public void loadSettings(Project project) {
		// Each load creates a fresh UnixArchiveMedia. The folder name is used as it stands, with
		// no /opt prefix, so "myapp" stays "myapp"; an empty name leaves the install dir unset.
		setConfig(new UnixArchiveMedia(project));
		String applicationFolderName = project.getApplicationInfo().getApplicationFolder(false);
		if (applicationFolderName.length() > 0) {
			getConfig().setInstallDir(applicationFolderName);
		}
	}

	@Override
	public Icon getIcon() {
		return MediaSetRenderer.ICON_UNIX_ARCHIVE_16;
	}
}
