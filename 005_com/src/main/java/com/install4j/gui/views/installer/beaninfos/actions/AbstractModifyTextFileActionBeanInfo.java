/*
 * Base bean info for actions that rewrite a text file. The constructor passes every argument
 * unchanged to ActionBeanInfo. A subclass constructor then calls addTextFileProperties to append
 * the property-file escaping flag and the file encoding after its own properties.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

public abstract class AbstractModifyTextFileActionBeanInfo extends ActionBeanInfo {
    private static final String ENCODING_PROPERTY = "encoding";
    private static final String ESCAPE_FOR_PROPERTY_FILE_PROPERTY = "escapeForPropertyFile";

    protected AbstractModifyTextFileActionBeanInfo(String displayName, String shortDescription, String category,
                                                   boolean debugAction, boolean serverAction, Integer minUninstallerLevel, Class beanClass) {
        super(displayName, shortDescription, category, debugAction, serverAction, minUninstallerLevel, beanClass);
    }

    /**
     * Not invoked by this class's constructor, so a subclass that skips the call offers neither
     * the escaping flag nor the encoding.
     */
    protected void addTextFileProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ESCAPE_FOR_PROPERTY_FILE_PROPERTY, getBeanClass(), "Escape for property file",
                "If set, the replaced value will be escaped for use in a Java property file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ENCODING_PROPERTY, getBeanClass(), "Encoding",
                "The encoding of the file. If you leave this empty the system default will be used."));
    }

}
