package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * A property whose value is edited with a file chooser.
 */
public class FilePropertyDescriptor extends Install4JPropertyDescriptor {
    public static final String ATTRIBUTE_FILE_SELECTION_MODE = "fileSelectionMode";

    protected FilePropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode fileSelectionMode) {
        try {
            FilePropertyDescriptor descriptor = init(new FilePropertyDescriptor(propertyName, beanClass), displayName, shortDescription, null);
            descriptor.setValue(ATTRIBUTE_FILE_SELECTION_MODE, fileSelectionMode);
            return descriptor;
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(beanClass.getName() + "." + propertyName + ": " + e.getMessage(), e);
        }
    }

    /**
     * With the editor context of the file, e.g. "externalOrInternal".
     */
    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode fileSelectionMode, String context) {
        FilePropertyDescriptor descriptor = create(propertyName, beanClass, displayName, shortDescription, fileSelectionMode);
        descriptor.setContext(context);
        return descriptor;
    }

    public FileSelectionMode getFileSelectionMode() {
        return (FileSelectionMode)getValue(ATTRIBUTE_FILE_SELECTION_MODE);
    }

    public static final String ATTRIBUTE_SUFFIXES = "suffixes";
    public static final String ATTRIBUTE_FILTER_DESCRIPTION = "filterDescription";

    /**
     * A file property whose chooser offers only files with the given suffixes (e.g. "png"), under
     * the given filter description.
     */
    public static FilePropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription, FileSelectionMode fileSelectionMode, String[] suffixes, String filterDescription) {
        FilePropertyDescriptor descriptor = create(propertyName, beanClass, displayName, shortDescription, fileSelectionMode);
        if (suffixes != null) {
            descriptor.setValue(ATTRIBUTE_SUFFIXES, suffixes);
        }
        if (filterDescription != null) {
            descriptor.setValue(ATTRIBUTE_FILTER_DESCRIPTION, filterDescription);
        }
        return descriptor;
    }
}
