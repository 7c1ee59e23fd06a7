/*
 * Describes the directory chooser. It has the shared chooser properties named from "Directory",
 * plus a Unix setting that allows spaces in the chosen directory name.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.support.PropertyCategories;
import com.install4j.runtime.beans.formcomponents.DirectoryChooserComponent;

public class DirectoryChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {

  private static final Class COMPONENT_CLASS = DirectoryChooserComponent.class;
  private static final String ALLOW_SPACES_ON_UNIX = "allowSpacesOnUnix";

  public DirectoryChooserComponentBeanInfo() {
    super("Directory chooser",
          "A directory chooser with an optional leading label. " +
          "The user selection is saved to a variable.", FormComponentCategories.SPECIAL_SELECTORS_AND_DISPLAYS, null, COMPONENT_CLASS);

    // This descriptor goes through PropertyCategories.setUnixCategory instead of
    // applyChooserCategory, so this class does not file it under "Directory chooser".
    addPropertyDescriptor(PropertyCategories.setUnixCategory(Install4JPropertyDescriptor.create(ALLOW_SPACES_ON_UNIX,
                                                                             getBeanClass(), "Allow spaces in directory name",
                                                                             "If selected, spaces are valid characters " +
                                                                             "in the selected directory name for Unix/Linux installers, otherwise an error message is displayed if the user " +
                                                                             "chooses a directory with spaces in it.")));
  }

  /**
   * Read by the superclass constructor, which gives "Initial directory" and the category
   * "Directory chooser".
   */
  @Override
  protected String getTypeName() {
    return "Directory";
  }
}
