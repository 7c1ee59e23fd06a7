/*
 * Base for installer platforms that add an installer options page and a data files page to the
 * shared pages. On load it copies the project's application folder into the media file's install
 * directory.
 */
package com.install4j.gui.views.media;

import com.install4j.config.Project;
import com.install4j.gui.views.media2.DataFilesPage;
import com.install4j.gui.views.media2.InstallerOptionsPage;

public abstract class PlatformEditor extends PlatformType {
	private InstallerOptionsPage mainPanel;

	private DataFilesPage dataFilesPage;

	protected PlatformEditor(String name) {
		super(name);
	}

	@Override
	protected void createComponents() {
		// The superclass runs first, so the context and shared pages exist before these pages are
		// built.
		super.createComponents();
		MediaFileWizard context = getContext();
		this.mainPanel = createOptionsPanel(context);
		this.dataFilesPage = new DataFilesPage(context);
	}

	@Override
	public void loadSettings(Project project) {
		// Expects the subclass to have set the config already; an empty folder name leaves the
		// install dir unchanged.
		String installDir = project.getApplicationInfo().getApplicationFolder(false);
		if (installDir.length() > 0) {
			getConfig().setInstallDir(installDir);
		}
	}

	protected abstract String getDisplayName();

	public boolean isAvailable() {
		return true;
	}

	/**
	 * Overridable hook, called once from createComponents.
	 */
	protected InstallerOptionsPage createOptionsPanel(MediaFileWizard context) {
		return new InstallerOptionsPage(context);
	}

	protected InstallerOptionsPage getOptionsPanel() {
		return this.mainPanel;
	}

	protected DataFilesPage getDataFilesPage() {
		return this.dataFilesPage;
	}
}
