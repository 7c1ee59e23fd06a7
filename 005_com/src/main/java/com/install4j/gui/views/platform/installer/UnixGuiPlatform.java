/*
 * Media platform for the Unix/Linux GUI installer. Because it builds on PlatformEditor, it also
 * gets the options and data files pages. It adds a JRE bundle step and an optional custom script
 * page, and it loads a UnixInstallerMedia whose install dir comes from the application folder.
 */
package com.install4j.gui.views.platform.installer;

import com.install4j.config.Project;
import com.install4j.media.UnixInstallerMedia;
import com.install4j.gui.views.media.ConfigField;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.MediaSetRenderer;
import com.install4j.gui.views.media.PlatformEditor;
import com.install4j.gui.views.media2.CustomScriptPage;
import com.install4j.gui.views.media2.JreBundleStep;

import javax.swing.Icon;

public class UnixGuiPlatform extends PlatformEditor {
	private static final String NAME = "Unix/Linux GUI installer";

	private CustomScriptPage customScriptPage;

	private JreBundleStep jreBundleStep;

	public UnixGuiPlatform() {
		super(NAME);
	}

	@Override
	protected void createComponents() {
		super.createComponents();
		MediaFileWizard context = getContext();
		// getDisplayName returns null here, so the JRE bundle step receives null as its display
		// name; unlike the script page, this step is not marked optional.
		this.jreBundleStep = new JreBundleStep(context, getDisplayName());
		this.customScriptPage = new CustomScriptPage(context);
		this.customScriptPage.setOptional(true);
	}

	@Override
	protected ConfigField[] createComponentList() {
		return new ConfigField[]{
				getOptionsPanel(),
				customScriptPage,
				getDataFilesPage(),
				jreBundleStep,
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
		// The config must be set before super.loadSettings runs, because that call writes the
		// install dir into getConfig(); in the reverse order it would write into the previous
		// config or a null one.
		setConfig(new UnixInstallerMedia(project));
		super.loadSettings(project);
	}

	@Override
	public Icon getIcon() {
		return MediaSetRenderer.ICON_UNIX_GUI_16;
	}

	@Override
	protected String getDisplayName() {
		return null;
	}
}
