/*
 * Combo box of project launchers. populateServices builds it with a placeholder at index 0 and
 * filters by the serviceType and includeDisabled settings, which only take effect on the next
 * populate.
 */
package com.install4j.gui.views.common;

import com.common.config.ExecutableType;
import com.install4j.gui.MainWindow;
import com.install4j.launcher.Launcher;

import javax.swing.JComboBox;

public class ServiceComboBox extends JComboBox {
  private String selectedId = "";
  private ExecutableType serviceType = null;
  private boolean includeDisabled = true;
  private MainWindow context;

  public ServiceComboBox(MainWindow context) {
    this.context = context;
  }

  /**
   * Index 0 is the placeholder string, so it maps to null.
   */
  public Launcher getSelectedService() {
    if (getSelectedIndex() == 0)
      return null;
    return (Launcher) getSelectedItem();
  }

  public boolean isIncludeDisabled() {
    return includeDisabled;
  }

  public void setIncludeDisabled(boolean includeDisabled) {
    this.includeDisabled = includeDisabled;
  }

  public String getSelectedId() {
    return selectedId;
  }

  public void populateServices(String selectedId) {
    this.selectedId = selectedId;
    this.removeAllItems();
    addItem("[Select one]");
    Launcher selected = null;
    for (Launcher service : context.getProject().getLauncherList().getLaunchers()) {
      // A launcher is listed if it is external or its executable is not a SERVICE, if external
      // ones are allowed by includeDisabled, and if it matches serviceType when one is set.
      if ((service.isExternal() || service.getSettings().getExecutable().getType()!=ExecutableType.SERVICE) &&
              (includeDisabled || !service.isExternal()) &&
              (serviceType==null || service.getSettings().getExecutable().getType()==serviceType)) {
        addItem(service);
        if (service.getId().equals(selectedId)) {
          selected = service;
        }
      }
    }
    // Without a match the placeholder remains the selection, while selectedId still records the
    // requested id.
    if (selected!=null) {
      this.setSelectedItem(selected);
    }
  }

  public void setServiceType(ExecutableType serviceType) {
    this.serviceType = serviceType;
  }

}
