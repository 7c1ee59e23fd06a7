package com.install4j.api.beaninfo;

import java.beans.IntrospectionException;

/**
 * A property whose value is a script: it returns a value of the return type and sees the given
 * parameters.
 */
public class ScriptPropertyDescriptor extends Install4JPropertyDescriptor {
    public static final String ATTRIBUTE_RETURN_TYPE = "returnType";
    public static final String ATTRIBUTE_PARAMETERS = "parameters";

    protected ScriptPropertyDescriptor(String propertyName, Class beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    public static ScriptPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String shortDescription,
                                                  Class returnType, ScriptParameter... parameters) {
        try {
            ScriptPropertyDescriptor descriptor = init(new ScriptPropertyDescriptor(propertyName, beanClass), displayName, shortDescription, null);
            descriptor.setValue(ATTRIBUTE_RETURN_TYPE, returnType);
            descriptor.setValue(ATTRIBUTE_PARAMETERS, parameters == null ? new ScriptParameter[0] : parameters);
            return descriptor;
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(beanClass.getName() + "." + propertyName + ": " + e.getMessage(), e);
        }
    }

    public ScriptParameter[] getParameters() {
        return (ScriptParameter[])getValue(ATTRIBUTE_PARAMETERS);
    }

    public static final String ATTRIBUTE_CODE_GALLERY_TAGS = "codeGalleryTags";

    /**
     * Tags that choose the snippets of the code gallery that the script editor offers.
     */
    public ScriptPropertyDescriptor setCodeGalleryTags(String[] tags) {
        setValue(ATTRIBUTE_CODE_GALLERY_TAGS, tags);
        return this;
    }

    public ScriptPropertyDescriptor setCodeGalleryTags(String tag) {
        return setCodeGalleryTags(new String[] {tag});
    }
}
