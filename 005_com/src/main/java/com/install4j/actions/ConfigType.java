/*
 * Enumerates the node categories of the configuration tree. For each category it holds a singular
 * and plural name, the DataFlavor of its config class for data transfer, a title per
 * ApplicationType, and the ClassRelation lists that describe which bean classes belong to it. The
 * constructors chain from fewest to most arguments and fill missing values with null. The last
 * constructor stores the install values for both INSTALL and CUSTOM. GROUP carries only a name, so
 * it has no flavor, titles or relations.
 */
package com.install4j.actions;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.actions.AutoUninstallAction;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.screens.AbstractInstallerOrUninstallerScreen;
import com.install4j.api.screens.AbstractInstallerScreen;
import com.install4j.api.screens.AbstractUninstallerScreen;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.screens.UninstallerScreen;
import com.prinotor.tree.ClassRelation;
import com.prinotor.tree.ClassRelation.RelationType;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public enum ConfigType {
  /**
   * APPLICATION has a flavor but no titles or relation lists.
   */
  APPLICATION("application", new DataFlavor(ApplicationConfig.class, "application/x-install4j.applications")),
  SCREEN("screen", new DataFlavor(ScreenConfig.class, "application/x-install4j.screens"), "Installer-Screen",
      "Uninstaller-Screen",
      ClassRelation.checkedList(Bean.class,
      ClassRelation.of(InstallerScreen.class, RelationType.INTERFACE),
      ClassRelation.of(AbstractInstallerScreen.class, RelationType.SUPERCLASS),
      ClassRelation.of(AbstractInstallerOrUninstallerScreen.class, RelationType.SUPERCLASS)),
      ClassRelation.checkedList(Bean.class,
      ClassRelation.of(UninstallerScreen.class, RelationType.INTERFACE),
      ClassRelation.of(AbstractUninstallerScreen.class, RelationType.SUPERCLASS),
      ClassRelation.of(AbstractInstallerOrUninstallerScreen.class, RelationType.SUPERCLASS))),
  /**
   * Uninstall actions also accept AutoUninstallAction as an interface. Because that relation comes
   * last, getBeanClass still returns UninstallAction.
   */
  ACTION("action", new DataFlavor(ActionNode.class, "application/x-install4j.actions"), "Install-Action",
      "Uninstall-Action",
      ClassRelation.checkedList(Bean.class,
      ClassRelation.of(InstallAction.class, RelationType.INTERFACE),
      ClassRelation.of(AbstractInstallAction.class, RelationType.SUPERCLASS),
      ClassRelation.of(AbstractInstallOrUninstallAction.class, RelationType.SUPERCLASS)),
      ClassRelation.checkedList(Bean.class,
      ClassRelation.of(UninstallAction.class, RelationType.INTERFACE),
      ClassRelation.of(AbstractUninstallAction.class, RelationType.SUPERCLASS),
      ClassRelation.of(AbstractInstallOrUninstallAction.class, RelationType.SUPERCLASS),
      ClassRelation.of(AutoUninstallAction.class, RelationType.INTERFACE))),
  /**
   * One title and one relation list serve all application types, through the four-argument
   * constructor.
   */
  FORM_COMPONENT("form component", new DataFlavor(FormComponentConfig.class, "application/x-install4j.formcomponents"), "Form-Component",
      ClassRelation.checkedList(Bean.class,
      ClassRelation.of(FormComponent.class, RelationType.INTERFACE),
      ClassRelation.of(AbstractFormComponent.class, RelationType.SUPERCLASS))
  ),
  GROUP("group");

  /**
   * Linear search in declaration order; categories without a flavor are skipped, and null is
   * returned when nothing matches.
   */
  public static ConfigType fromDataFlavor(DataFlavor df) {
    for (ConfigType configType : values()) {
      if (configType.getDataFlavor() != null && configType.getDataFlavor().equals(df)) {
        return configType;
      }
    }
    return null;
  }

  private String name;
  private String pluralName;
  private DataFlavor dataFlavor;
  /**
   * Keyed by ApplicationType; the six-argument constructor fills all three keys, possibly with
   * null.
   */
  private EnumMap<ApplicationType, String> titles = new EnumMap<ApplicationType, String>(ApplicationType.class);
  private EnumMap<ApplicationType, List<ClassRelation<? extends Bean>>> beanInterfaces = new EnumMap<ApplicationType, List<ClassRelation<? extends Bean>>>(ApplicationType.class);

  ConfigType(String name) {
    this(name, null);
  }

  ConfigType(String name, DataFlavor dataFlavor) {
    this(name, dataFlavor, null, null);
  }

  ConfigType(String name, DataFlavor dataFlavor, String title, List<ClassRelation<? extends Bean>> beanInterfaces) {
    this(name, dataFlavor, title, title, beanInterfaces, beanInterfaces);
  }

  ConfigType(String name, DataFlavor dataFlavor, String titleInstall, String titleUninstall, List<ClassRelation<? extends Bean>> installBeanInterfaces, List<ClassRelation<? extends Bean>> uninstallBeanInterfaces) {
    this.name = name;
    this.dataFlavor = dataFlavor;
    this.titles.put(ApplicationType.INSTALL, titleInstall);
    this.titles.put(ApplicationType.CUSTOM, titleInstall);
    this.titles.put(ApplicationType.UNINSTALL, titleUninstall);
    this.beanInterfaces.put(ApplicationType.INSTALL, installBeanInterfaces);
    this.beanInterfaces.put(ApplicationType.CUSTOM, installBeanInterfaces);
    this.beanInterfaces.put(ApplicationType.UNINSTALL, uninstallBeanInterfaces);
    // The plural only appends "s", so "form component" becomes "form components".
    this.pluralName = name + "s";
  }

  public String getName(boolean plural) {
    return plural ? pluralName : name;
  }

  /**
   * Collects titles in EnumMap key order and drops repeats. FORM_COMPONENT therefore returns one
   * name and SCREEN two, while a category with no titles returns a single null entry.
   */
  public String[] getNames() {
    List<String> names = new ArrayList<String>();
    for (String name : titles.values()) {
      if (!names.contains(name)) {
        names.add(name);
      }
    }
    return names.toArray(new String[names.size()]);
  }

  /**
   * Returns the target of the first INTERFACE relation, for example InstallerScreen for SCREEN
   * with INSTALL. The category needs a relation list for that type, which holds for SCREEN, ACTION
   * and FORM_COMPONENT.
   */
  public Class<? extends Bean> getBeanClass(ApplicationType type) {
    return findInterfaceClass(getBeanInterfaces(type));
  }

  public List<ClassRelation<? extends Bean>> getBeanInterfaces(ApplicationType applicationType) {
    return beanInterfaces.get(applicationType);
  }

  /**
   * A null type falls back to the install title.
   */
  public String getTitle(ApplicationType applicationType) {
    if (applicationType == null) {
      return titles.get(ApplicationType.INSTALL);
    }
    return titles.get(applicationType);
  }

  @Override
  public String toString() {
    return name;
  }

  public DataFlavor getDataFlavor() {
    return dataFlavor;
  }

  /**
   * Returns null when no relation in the list is an INTERFACE.
   */
  private Class<? extends Bean> findInterfaceClass(List<ClassRelation<? extends Bean>> beanInterfaces) {
    for (ClassRelation<? extends Bean> r : beanInterfaces) {
      if (r.getRelation() == RelationType.INTERFACE) {
        return r.getTargetClass();
      }
    }
    return null;
  }
}
