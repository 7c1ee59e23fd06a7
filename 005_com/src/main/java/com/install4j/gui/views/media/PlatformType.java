/*
 * Describes one kind of media file and the ordered pages its wizard shows. forType picks the
 * subclass for a numeric type code and records that code. initialize then stores the wizard,
 * builds the shared pages through createComponents, and only afterwards asks createComponentList
 * for the page order, which refers to those pages. The edited MediaFile is held in config, set by
 * the subclasses' loadSettings or by setConfig, and both hasUnassignedServices and writeHtml read
 * it.
 */
package com.install4j.gui.views.media;

import com.common.config.ExecutableType;
import com.install4j.config.Project;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.gui.HtmlUtil;
import com.install4j.gui.views.macos.MacFolderArchiveStep;
import com.install4j.gui.views.macos.MacFolderStep;
import com.install4j.gui.views.macos.MacSingleBundleArchiveStep;
import com.install4j.gui.views.macos.MacSingleBundleStep;
import com.install4j.gui.views.media2.CustomizePage;
import com.install4j.gui.views.media2.FinishedPage;
import com.install4j.gui.views.media.customize.CompilerVariablesOverrideView;
import com.install4j.gui.views.media.customize.ExcludeComponentsStep;
import com.install4j.gui.views.media.customize.ExcludeElementsStep;
import com.install4j.gui.views.media.customize.ExcludedFilesView;
import com.install4j.gui.views.media.customize.LanguageOverrideView;
import com.install4j.gui.views.media.customize.LauncherExclusionView;
import com.install4j.gui.views.media.customize.MediaFileNameStep;
import com.install4j.gui.views.platform.installer.LinuxRpmPlatform;
import com.install4j.gui.views.platform.installer.UnixArchivePlatform;
import com.install4j.gui.views.platform.installer.UnixGuiPlatform;
import com.install4j.gui.views.windows.WindowsArchiveStep;
import com.install4j.gui.views.windows.WindowsMediaStep;

import java.io.PrintWriter;

import javax.swing.Icon;

public abstract class PlatformType {
	/**
	 * forType accepts only the codes 1 to 9; any other value throws.
	 */
	public static final int WINDOWS_TYPE = 1;

	public static final int UNIX_GUI_TYPE = 2;

	public static final int MAC_SINGLE_BUNDLE_TYPE = 3;

	public static final int MAC_FOLDER_TYPE = 4;

	public static final int WINDOWS_ARCHIVE_TYPE = 5;

	public static final int UNIX_ARCHIVE_TYPE = 6;

	public static final int LINUX_RPM_TYPE = 7;

	public static final int MAC_SINGLE_BUNDLE_ARCHIVE_TYPE = 8;

	public static final int MAC_FOLDER_ARCHIVE_TYPE = 9;

	// type of the platform
	private int platformType;

	/**
	 * Null when the no-argument constructor is used; getName and toString then return null.
	 */
	private String name;

	/**
	 * Filled by initialize and null before that; entries may be null, and writeHtml skips them.
	 */
	private ConfigField[] components;

	private MediaFileWizard context;

	private CustomizePage customizePage;

	private LanguageOverrideView languageOverrideView;

	private LauncherExclusionView launcherExclusionView;

	private ExcludedFilesView excludedFilesView;

	private ExcludeComponentsStep excludeComponentsStep;

	private ExcludeElementsStep excludeElementsStep;

	private CompilerVariablesOverrideView compilerVariablesOverrideView;

	private MediaFileNameStep mediaFileNameStep;

	private FinishedPage finishedPage;

	// settings of the edited media file
	private MediaFile config;

	/**
	 * Builds a new instance on each call. The code is assigned after construction, so instances
	 * not made here report 0 from getPlatformType.
	 */
	public static PlatformType forType(int type) {
		PlatformType platform;
		switch (type) {
		case WINDOWS_TYPE: {
			platform = new WindowsMediaStep();
			break;
		}
		case UNIX_GUI_TYPE: {
			platform = new UnixGuiPlatform();
			break;
		}
		case MAC_SINGLE_BUNDLE_TYPE: {
			platform = new MacSingleBundleStep();
			break;
		}
		case MAC_FOLDER_TYPE: {
			platform = new MacFolderStep();
			break;
		}
		case WINDOWS_ARCHIVE_TYPE: {
			platform = new WindowsArchiveStep();
			break;
		}
		case UNIX_ARCHIVE_TYPE: {
			platform = new UnixArchivePlatform();
			break;
		}
		case LINUX_RPM_TYPE: {
			platform = new LinuxRpmPlatform();
			break;
		}
		case MAC_SINGLE_BUNDLE_ARCHIVE_TYPE: {
			platform = new MacSingleBundleArchiveStep();
			break;
		}
		case MAC_FOLDER_ARCHIVE_TYPE: {
			platform = new MacFolderArchiveStep();
			break;
		}
		default: {
			throw new IllegalArgumentException("Unknown platform type: " + type);
		}
		}
		platform.platformType = type;
		return platform;
	}

	protected PlatformType() {
	}

	/**
	 * The context must be set before createComponents, because every page takes it. Pages are
	 * listed only after they exist; listing them first would place nulls in the array.
	 */
	public void initialize(MediaFileWizard context) {
		this.context = context;
		createComponents();
		this.components = createComponentList();
	}

	/**
	 * Creates the ordered array of config fields shown for this platform.
	 **/
	protected abstract ConfigField[] createComponentList();

	public boolean isSupported() {
		return true;
	}

	protected PlatformType(String name) {
		this.name = name;
	}

	public int getPlatformType() {
		return platformType;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * @return all the components contained in the List of Configfields "components".
	 */
	public ConfigField[] getComponents() {
		return components;
	}

	protected MediaFileWizard getContext() {
		return context;
	}

	protected CustomizePage getCustomizePage() {
		return customizePage;
	}

	protected LanguageOverrideView getLanguageOverrideView() {
		return languageOverrideView;
	}

	protected LauncherExclusionView getLauncherExclusionView() {
		return launcherExclusionView;
	}

	protected ExcludedFilesView getExcludedFilesView() {
		return excludedFilesView;
	}

	protected ExcludeComponentsStep getExcludeComponentsStep() {
		return excludeComponentsStep;
	}

	protected ExcludeElementsStep getExcludeElementsStep() {
		return excludeElementsStep;
	}

	protected CompilerVariablesOverrideView getCompilerVariablesOverrideView() {
		return compilerVariablesOverrideView;
	}

	protected MediaFileNameStep getMediaFileNameStep() {
		return mediaFileNameStep;
	}

	protected FinishedPage getFinishedPage() {
		return finishedPage;
	}

	/**
	 * Creates components that can be added to components-List.
	 */
	protected void createComponents() {
		// The customize and finished pages stay required, while all the others are marked
		// optional.
		customizePage = new CustomizePage(context);
		languageOverrideView = new LanguageOverrideView(context);
		languageOverrideView.setOptional(true);
		launcherExclusionView = new LauncherExclusionView(context);
		launcherExclusionView.setOptional(true);
		excludedFilesView = new ExcludedFilesView(context);
		excludedFilesView.setOptional(true);
		excludeComponentsStep = new ExcludeComponentsStep(context);
		excludeComponentsStep.setOptional(true);
		excludeElementsStep = new ExcludeElementsStep(context);
		excludeElementsStep.setOptional(true);
		compilerVariablesOverrideView = new CompilerVariablesOverrideView(context);
		compilerVariablesOverrideView.setOptional(true);
		mediaFileNameStep = new MediaFileNameStep(context);
		mediaFileNameStep.setOptional(true);
		finishedPage = new FinishedPage(context);
	}

	/**
	 * Shows the finished page of the wizard.
	 */
	public void syncPathName() {
		// Jumps the wizard to the finished page by its step name.
		context.showStep(finishedPage.getName());
	}

	/**
	 * Has any service launchers that are neither excluded from this media file nor external.
	 */
	public boolean hasUnassignedServices() {
		// Requires config to be set, since the loop reads its excluded launchers. Returns true at
		// the first non-external service launcher whose id is not excluded.
		for (Launcher launcher : context.getFrame().getMainWindow().getProject().getLauncherList().getLaunchers()) {
			if (!config.getExcludedLaunchers().contains(launcher.getId()) && !launcher.isExternal() && launcher.getSettings().getExecutable().getType() == ExecutableType.SERVICE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes an HTML summary of every ConfigField that is not hidden.
	 */
	public void writeHtml(PrintWriter out) {
		// Tracks whether a <ul> is open, so that consecutive sub-items share one nested list.
		boolean listOpen = false;
		for (ConfigField field : this.components) {
			if (field == null) {
				continue;
			}
			// The open and close check runs before the hidden check, so a hidden sub-item still
			// opens a list and a hidden top-level field still closes one. Fields A, sub B, sub C,
			// D give A's item, then <br /><ul>, the items for B and C, </ul>, then D.
			if (field.isSubItem() && !listOpen) {
				listOpen = true;
				out.print("<br />");
				out.print("<ul>\n");
			} else if (!field.isSubItem() && listOpen) {
				listOpen = false;
				out.print("</ul>\n");
			}
			if (field.isHidden()) {
				continue;
			}
			out.print(HtmlUtil.listItem(field.getLabel()));
			// Details are read from config, so the settings must be loaded first.
			field.writeDetails(out, config);
			out.print("</li>");
		}
		// Closes a list left open when the last field is a sub-item.
		if (listOpen) {
			out.print("</ul>\n");
		}
	}

	public boolean isEditable() {
		return true;
	}

	public MediaFile getConfig() {
		return config;
	}

	public void setConfig(MediaFile config) {
		this.config = config;
	}

	public abstract void loadSettings(Project project);

	public abstract Icon getIcon();
}
