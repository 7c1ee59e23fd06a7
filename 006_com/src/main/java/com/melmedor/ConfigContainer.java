/*
 * Keeps the current project config, tracks whether it has been edited since it was installed, and
 * passes both kinds of change to registered listeners. The container registers itself as a
 * property change listener on the config, so any property event from that config sets the modified
 * flag. Events are built in one place and carry the current config, the replaced config when there
 * is one, and the flag.
 */
package com.melmedor;

import com.melmedor.config.ConfigChangeEvent;
import com.melmedor.config.ConfigChangeListener;
import com.melmedor.config.ProjectConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConfigContainer implements PropertyChangeListener {
  private ProjectConfig config;
  private Set configListeners = new HashSet();
  private boolean configModified = false;

  public ProjectConfig getConfig() {
    return config;
  }

  /**
   * The new config must be non-null because the container attaches itself to it. If the flag was
   * true, listeners get two events: a flag-only one from setConfigModified, then one carrying the
   * replaced config.
   */
  public void setConfig(ProjectConfig config) {
    if (this.config != null) {
      this.config.removeChangeListener(this);

    }
    ProjectConfig oldConfig = this.config;
    this.config = config;
    setConfigModified(false);
    config.addChangeListener(this);

    fireConfigChange(oldConfig);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    setConfigModified(true);
  }

  public void setConfigModified(boolean configModified) {
    // Events fire only when the flag actually flips, so repeated edits while already modified send
    // nothing.
    boolean changed = this.configModified != configModified;
    this.configModified = configModified;
    if (changed) {
      fireConfigChange(null);
    }
  }

  public boolean isConfigModified() {
    return configModified;
  }

  public void addConfigListener(ConfigChangeListener listener) {
    configListeners.add(listener);
  }

  public void removeConfigListener(ConfigChangeListener listener) {
    configListeners.remove(listener);
  }

  private void fireConfigChange(ProjectConfig oldConfig) {
    ConfigChangeEvent configChangeEvent = new ConfigChangeEvent(this, config, oldConfig, configModified);
    // Listeners sit in a HashSet, so the notification order is unspecified and adding the same
    // listener twice has no effect.
    for (Iterator iterator = configListeners.iterator(); iterator.hasNext();) {
      ConfigChangeListener listener = (ConfigChangeListener)iterator.next();
      listener.configChanged(configChangeEvent);
    }
  }
}
