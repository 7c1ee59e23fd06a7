/*
 * Binds screens to MelmeDorWizard: they share its project config and last-used directory, Cancel
 * quits the wizard, and Finish hands this screen to the wizard. Each screen registers as a config
 * listener, so a replaced config is reloaded through initConfig.
 */
package com.melmedor.wizard;

import com.melmedor.config.ConfigChangeEvent;
import com.melmedor.config.ConfigChangeListener;
import com.melmedor.config.ProjectConfig2;

import java.io.File;

public abstract class MelmeDorScreen extends BaseScreen implements ConfigChangeListener {
  public MelmeDorScreen(MelmeDorWizard w, String name) {
    super(w, name);
  }

  public void configChanged(ConfigChangeEvent event) {
    // Fields reload only when the event reports an old config.
    if (event.hasOldConfig()) {
      initConfig();
    }
  }

  protected void cancel() {
    getWizardBase().quit();
  }

  public void finish() {
    ((MelmeDorWizard)getWizardBase()).finish(this);
  }

  protected void setupEventHandlers() {
    // Registration comes after the base handlers, and it happens each time this method runs.
    super.setupEventHandlers();
    getMelmeDorWizard().addConfigListener(this);
  }

  public MelmeDorWizard getMelmeDorWizard() {
    return (MelmeDorWizard)getWizardBase();
  }

  public ProjectConfig2 getConfig() {
    return getMelmeDorWizard().getConfig();
  }

  protected File getLastDirectory() {
    return getMelmeDorWizard().getLastDirectory();
  }

  protected void setLastDirectory(File dir) {
    getMelmeDorWizard().setLastDirectory(dir);
  }
}
