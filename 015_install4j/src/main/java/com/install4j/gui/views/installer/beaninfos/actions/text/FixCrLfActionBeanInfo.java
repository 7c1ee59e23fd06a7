/*
 * Describes the line-feed fixing action for the installer editor. The constructor passes its
 * display name, description and "Text files" category to the text-file action base, then registers
 * three editable properties in order. The files property accepts both files and directories, and
 * the suffixes and recursive properties only govern how directories in that list are expanded.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;

@RegisteredBeanInfo
public class FixCrLfActionBeanInfo extends AbstractModifyTextFileActionBeanInfo implements BeanValidator {

    /**
     * Property names handed to create together with getBeanClass(), so each names a property of
     * the action bean; the files property uses an inline literal instead of a constant.
     */
    private static final String suffixesProperty = "suffixes";
    private static final String recursiveProperty = "recursive";

    public FixCrLfActionBeanInfo() {
        super("Fix line feeds", "Changes the line feeds of text files to the platform-specific type.", "Text files", true, false, null, FixCrLfAction.class);

        addPropertyDescriptor(FilePropertyDescriptor.create("files", getBeanClass(), "Text files",
                BeanInfoHelper.phrase("text files", "that should be fixed") +
                        " You can add directories as well. In this case, all files in the selected directories that satisfy the \"Suffixes\" property will be fixed.", FileSelectionMode.FILES_AND_DIRECTORIES));

        // When no suffix is set the editor shows "[All]", which matches the rule that an empty
        // list selects every file in a directory.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(suffixesProperty, getBeanClass(), "Suffixes",
                "The suffixes with a leading dot of the files to be fixed if the \"File\" property is a directory. If empty, all files will be used. " +
                        BeanInfoHelper.listHint("suffixes")).setEmptyMessage("[All]"));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(recursiveProperty, getBeanClass(), "Recursive", "If selected, the operation will be performed recursively on directories. If no selected, all files in" +
                " directories will be fixed, but subdirectories will not be touched."));
    }
}
