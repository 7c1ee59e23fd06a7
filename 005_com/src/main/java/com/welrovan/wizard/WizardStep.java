package com.welrovan.wizard;

import com.welrovan.config.ConfigEvent;
import com.welrovan.config.ConfigListener;
import com.common.config.LauncherSettings;

import java.io.File;

public abstract class WizardStep extends StepContext implements ConfigListener {
	
	public WizardStep(ConfigWizard wizard, String id) {
		super(wizard, id);
	}

	/**
	 * State is rebuilt only when the whole config is replaced, not on individual edits.
	 */
	public void onChanged(ConfigEvent event) {
		if (event.isReplaced())
			afterBuild();
	}

	@Override
	protected void onCancel() {
		getWizardFrame().quit();
	}

	@Override
	public void onFinish() {
		((ConfigWizard) getWizardFrame()).onCompile(this);
	}

	/**
	 * Every step registers itself as a config listener, after the base listeners are bound.
	 */
	@Override
	protected void bindListeners() {
        super.bindListeners();
		getWizard().addConfigListener(this);
	}

	public ConfigWizard getWizard() {
		return (ConfigWizard) getWizardFrame();
	}

	protected LauncherSettings getConfig() {
		return getWizard().getConfig();
	}

	protected File getConfigFile() {
		return getWizard().getConfigFile();
	}

	protected void setConfigFile(File file) {
		getWizard().setConfigFile(file);
	}

}
