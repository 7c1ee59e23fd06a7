package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base of the bean infos of screens, actions and form components. It describes the bean class
 * with a display name, a description and a category, and holds the property descriptors that
 * the subclasses add.
 */
public abstract class Install4JBeanInfo extends SimpleBeanInfo {
    public static final String ATTRIBUTE_CATEGORY = "category";
    public static final String ATTRIBUTE_ICON_16x16 = "icon16x16";
    public static final String ATTRIBUTE_ICON_24x24 = "icon24x24";
    public static final String ATTRIBUTE_ENUMERATION_MAPPER = "enumerationMapper";
    public static final String ATTRIBUTE_PERSISTENCE_DELEGATE_MAP = "persistenceDelegateMap";
    public static final String ATTRIBUTE_CUSTOMIZER_PLACEMENT = "customizerPlacement";

    private final Class beanClass;
    private final BeanDescriptor beanDescriptor;
    private final List<PropertyDescriptor> propertyDescriptors = new ArrayList<>();

    protected Install4JBeanInfo(String displayName, String shortDescription, String category, Class beanClass) {
        this.beanClass = beanClass;
        beanDescriptor = new BeanDescriptor(beanClass);
        beanDescriptor.setDisplayName(displayName);
        beanDescriptor.setShortDescription(shortDescription);
        if (category != null) {
            beanDescriptor.setValue(ATTRIBUTE_CATEGORY, category);
        }
    }

    /**
     * Like the constructor above, with the class of the customizer that edits the bean beside its
     * properties.
     */
    protected Install4JBeanInfo(String displayName, String shortDescription, String category, Class beanClass, Class customizerClass) {
        this.beanClass = beanClass;
        beanDescriptor = new BeanDescriptor(beanClass, customizerClass);
        beanDescriptor.setDisplayName(displayName);
        beanDescriptor.setShortDescription(shortDescription);
        if (category != null) {
            beanDescriptor.setValue(ATTRIBUTE_CATEGORY, category);
        }
    }

    /**
     * With the flags that the screen and action bean infos also take: whether the bean is offered
     * in the main list and in the additional list, and its sort order (may be null).
     */
    protected Install4JBeanInfo(String displayName, String shortDescription, String category, boolean primary, boolean secondary, Integer order, Class beanClass) {
        this(displayName, shortDescription, category, beanClass);
        beanDescriptor.setValue("primary", primary);
        beanDescriptor.setValue("secondary", secondary);
        if (order != null) {
            beanDescriptor.setValue("order", order);
        }
    }

    /**
     * The lowest Java version under which the bean can run in the installer.
     */
    public void setMinimumJavaVersion(String minimumJavaVersion) {
        beanDescriptor.setValue("minimumJavaVersion", minimumJavaVersion);
    }

    public String getMinimumJavaVersion() {
        return (String)beanDescriptor.getValue("minimumJavaVersion");
    }

    public void setEnumerationMappers(EnumerationMapper[] enumerationMappers) {
        beanDescriptor.setValue(ATTRIBUTE_ENUMERATION_MAPPER, enumerationMappers);
    }

    public void setPersistenceDelegateMap(java.util.Map persistenceDelegateMap) {
        beanDescriptor.setValue(ATTRIBUTE_PERSISTENCE_DELEGATE_MAP, persistenceDelegateMap);
    }

    public void setCustomizerPlacement(CustomizerPlacement customizerPlacement) {
        beanDescriptor.setValue(ATTRIBUTE_CUSTOMIZER_PLACEMENT, customizerPlacement);
    }

    public Class getBeanClass() {
        return beanClass;
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        return beanDescriptor;
    }

    public String getCategory() {
        return (String)beanDescriptor.getValue(ATTRIBUTE_CATEGORY);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors.toArray(new PropertyDescriptor[0]);
    }

    public void addPropertyDescriptor(Install4JPropertyDescriptor descriptor) {
        propertyDescriptors.add(descriptor);
    }

    public PropertyDescriptor getPropertyDescriptor(String propertyName) {
        for (PropertyDescriptor descriptor : propertyDescriptors) {
            if (descriptor.getName().equals(propertyName)) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * Reads a property of the bean through the getter of its descriptor.
     */
    public Object getPropertyValue(String propertyName, Bean bean) {
        PropertyDescriptor descriptor = getPropertyDescriptor(propertyName);
        if (descriptor == null) {
            throw new IllegalArgumentException("no property " + propertyName + " in " + beanClass.getName());
        }
        try {
            Method readMethod = descriptor.getReadMethod();
            return readMethod.invoke(bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public PropertyDescriptor findPropertyDescriptor(String propertyName) {
        return getPropertyDescriptor(propertyName);
    }

    public Object getPropertyValue(PropertyDescriptor descriptor, Bean bean) {
        return getPropertyValue(descriptor.getName(), bean);
    }

    /**
     * True for null, blank strings, empty scripts, empty arrays and empty collections.
     */
    protected boolean isEmpty(String propertyName, Bean bean) {
        Object value = getPropertyValue(propertyName, bean);
        return value == null
                || (value instanceof String && ((String)value).trim().isEmpty())
                || (value instanceof ScriptProperty && ((ScriptProperty)value).isEmpty())
                || (value.getClass().isArray() && Array.getLength(value) == 0)
                || (value instanceof Collection && ((Collection)value).isEmpty());
    }

    /**
     * Fails for null, blank strings, empty scripts, empty arrays and empty collections.
     */
    public void checkNotEmpty(String propertyName, Bean bean) throws BeanValidationException {
        if (isEmpty(propertyName, bean)) {
            PropertyDescriptor descriptor = getPropertyDescriptor(propertyName);
            throw new BeanValidationException("The property \"" + descriptor.getDisplayName() + "\" must not be empty.", bean, propertyName);
        }
    }

    private Icon smallIcon;
    private Icon largeIcon;

    public void setIcons(Icon smallIcon, Icon largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        beanDescriptor.setValue(ATTRIBUTE_ICON_16x16, smallIcon);
        beanDescriptor.setValue(ATTRIBUTE_ICON_24x24, largeIcon);
    }

    /**
     * The 16x16 icons give the small icon, the 32x32 icons the large one.
     */
    @Override
    public Image getIcon(int iconKind) {
        Icon icon = iconKind == ICON_COLOR_16x16 || iconKind == ICON_MONO_16x16 ? smallIcon : largeIcon;
        return icon instanceof ImageIcon ? ((ImageIcon)icon).getImage() : null;
    }
}
