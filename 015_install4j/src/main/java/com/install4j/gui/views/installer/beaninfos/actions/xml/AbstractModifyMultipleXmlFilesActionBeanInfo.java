package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.gui.views.installer.beaninfos.actions.text.AbstractModifyTextFileActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;

/**
 * Base of the bean infos of actions that modify several XML files. It adds the required "files"
 * property.
 */
public abstract class AbstractModifyMultipleXmlFilesActionBeanInfo extends AbstractModifyTextFileActionBeanInfo {
    protected AbstractModifyMultipleXmlFilesActionBeanInfo(String displayName, String shortDescription, Class beanClass) {
        super(displayName, shortDescription, "XML", true, false, null, beanClass);
        addPropertyDescriptor(FilePropertyDescriptor.create(filesProperty, getBeanClass(), "XML files",
                BeanInfoHelper.phrase("XML files", "that should be modified"), FileSelectionMode.FILES_ONLY));
    }
}
