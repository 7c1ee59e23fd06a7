/*
 * Bean info for the file chooser. On top of the file-chooser base it adds a filter name and a list
 * of filtered extensions, both filed through the inherited applyChooserCategory. It names its
 * chooser type "File".
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.FileChooserComponent;

public class FileChooserComponentBeanInfo extends AbstractFileChooserComponentBeanInfo {
    private static final Class beanClass = FileChooserComponent.class;
    private static final String fileFilterNameProperty = "fileFilterName";
    private static final String filteredExtensionsProperty = "filteredExtensions";

    public FileChooserComponentBeanInfo() {
        super("File chooser", "A file chooser with an optional leading label. The user selection is saved to a variable.", "Special selectors", null, beanClass);

        addPropertyDescriptor(applyChooserCategory(Install4JPropertyDescriptor.create(fileFilterNameProperty, getBeanClass(), "File filter name", "The name of the file filter. If empty, all files are selectable.")));
        // "file extension" is the context string for this list-valued property; per its help text,
        // an empty list leaves every file selectable.
        addPropertyDescriptor(applyChooserCategory(Install4JPropertyDescriptor.create(filteredExtensionsProperty, getBeanClass(), "Filtered file extension", "The list of the filtered file extension. If empty, all files are selectable.", "file extension")));
    }

    @Override
    protected String getChooserTypeName() {
        return "File";
    }
}
