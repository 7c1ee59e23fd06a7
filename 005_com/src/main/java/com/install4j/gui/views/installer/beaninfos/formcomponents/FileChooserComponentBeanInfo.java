/*
 * Describes the file chooser. It has the shared chooser properties named from "File", plus a file
 * filter name and a list of filtered extensions, both placed in the "File chooser" category.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.FileChooserComponent;

public class FileChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {

  private static final Class COMPONENT_CLASS = FileChooserComponent.class;
  private static final String FILE_FILTER_NAME = "fileFilterName";
  private static final String FILTERED_EXTENSIONS = "filteredExtensions";

  public FileChooserComponentBeanInfo() {
    super("File chooser",
          "A file chooser with an optional leading label. " +
          "The user selection is saved to a variable.", FormComponentCategories.SPECIAL_SELECTORS_AND_DISPLAYS, null, COMPONENT_CLASS);

    // These are added after the superclass constructor has already added the initial-file and
    // manual-entry properties.
    addPropertyDescriptor(applyChooserCategory(Install4JPropertyDescriptor.create(FILE_FILTER_NAME,
                                                                                  getBeanClass(), "File filter name",
                                                                                  "The name of the file filter. If empty, all files are selectable.")));

    addPropertyDescriptor(applyChooserCategory(Install4JPropertyDescriptor.create(FILTERED_EXTENSIONS,
                                                                                  getBeanClass(), "Filtered file extension",
                                                                                  "The list of the filtered file extension. If empty, all files are selectable.",
                                                                                  "file extension")));
  }

  /**
   * Read by the superclass constructor, which gives "Initial file" and the category "File
   * chooser".
   */
  @Override
  protected String getTypeName() {
    return "File";
  }
}
