/*
 * Describes the XsltAction bean, which transforms an installed file with an XSLT stylesheet into a
 * destination file. The constructor registers source, destination and stylesheet descriptors in
 * that order and sets a minimum Java version. validateBean then requires all three.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.xml.XsltAction;

public class XsltActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String fileProperty = "file";
    private static final String sourceFileProperty = "sourceFile";
    /**
     * Holds the bean property name "xlstFile". The descriptor and validateBean both use this one
     * constant, so it must match the action's property name exactly.
     */
    private static final String stylesheetProperty = "xlstFile";

    public XsltActionBeanInfo() {
        super("Apply an XSLT transform", "Transform an installed file by applying an XSLT stylesheet.", "XML files",
                true, true, null, XsltAction.class);
        // FILES_ONLY restricts the choice to files. The description states that source and
        // destination may be the same file.
        addPropertyDescriptor(FilePropertyDescriptor.create(sourceFileProperty, getBeanClass(), "Source file",
                "The source for the transformation. This can be the same file as the destination.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "Destination file",
                "The output of the transformation. This can be the same file as the source.", FileSelectionMode.FILES_ONLY));
        // Unlike the two files, the stylesheet uses a plain descriptor, so no file selection mode
        // is set for it.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(stylesheetProperty, getBeanClass(), "Stylesheet", "The XSLT stylesheet to apply."));
        setMinimumJavaVersion("1.4");
    }

    /**
     * The checks run in order source, destination, stylesheet, and the first empty one throws.
     * With only the stylesheet missing, the error concerns the stylesheet.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(sourceFileProperty, bean);
        checkNotEmpty(fileProperty, bean);
        checkNotEmpty(stylesheetProperty, bean);
    }
}
