package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;
import com.welneria.framework.util.StackTraces;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

import org.jdom2.Element;

/**
 * An element of the installer configuration (application, screen, action, form component, style,
 * group or link). It has an id, can be disabled, carries a comment and, for most kinds, a bean
 * whose class name is stored with the item and which is instantiated on first use.
 */
public abstract class ConfigItem<T extends Bean> implements Serializable {
    private static final String ID = "id";
    private static final String ENABLED = "enabled";
    private static final String COMMENT = "commentSet";
    private static final String BEAN_CLASS = "beanClass";

    private transient ConfigRoot root;
    private final String localizationPrefix;
    private String id;
    private boolean enabled = true;
    private String comment = "";
    private String beanClassName;
    private T bean;
    private transient String stackTraceText;
    private transient PropertyChangeSupport changeSupport;

    protected ConfigItem(ConfigRoot r, T bean, String localizationPrefix) {
        this(r, bean, localizationPrefix, null);
    }

    protected ConfigItem(ConfigRoot r, T bean, String localizationPrefix, String type) {
        this.root = r;
        this.localizationPrefix = localizationPrefix;
        this.id = UUID.randomUUID().toString().substring(0, 8);
        if (bean != null) {
            this.bean = bean;
            this.beanClassName = bean.getClass().getName();
        }
        initDefaults();
        if (bean != null) {
            BeanInfo beanInfo = getBeanInfo();
            if (beanInfo != null) {
                initFromBeanInfo(beanInfo);
            }
        }
    }

    protected ConfigItem(ConfigRoot parent, String localizationPrefix) {
        this(parent, null, localizationPrefix, null);
    }

    public abstract ConfigType getType();

    protected void initDefaults() {
    }

    protected void initFromBeanInfo(BeanInfo beanInfo) {
    }

    public ConfigRoot getRoot() {
        return root;
    }

    public ConfigRoot getDocument() {
        return root;
    }

    public void setRoot(ConfigRoot r, boolean inEditingStructure) {
        this.root = r;
    }

    public String getLocalizationPrefix() {
        return localizationPrefix;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayedId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        firePropertyChange(ENABLED, this.enabled, enabled);
        this.enabled = enabled;
    }

    public boolean hasComment() {
        return comment != null && comment.trim().length() > 0;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        fireStringPropertyChange(COMMENT, this.comment, comment);
        this.comment = comment;
    }

    public boolean hasBean() {
        return beanClassName != null;
    }

    public String getBeanClassName() {
        return beanClassName;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(Bean bean) {
        this.bean = (T)bean;
        this.beanClassName = bean == null ? null : bean.getClass().getName();
    }

    /**
     * Creates the bean from its class name on first use. Null if the item has no bean or the
     * class cannot be instantiated.
     */
    public T getOrInstantiateBean() {
        if (bean == null && beanClassName != null) {
            bean = (T)instantiate();
        }
        return bean;
    }

    /**
     * A fresh instance of the bean class, holding the default values of all bean properties.
     */
    public Bean getDefaultBean() {
        return beanClassName == null ? null : instantiate();
    }

    private Bean instantiate() {
        try {
            return (Bean)Class.forName(beanClassName).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            stackTraceText = StackTraces.toText(e);
            return null;
        }
    }

    public String getClassName() {
        return beanClassName;
    }

    /**
     * The stack trace of the last failure to instantiate the bean, or null.
     */
    public String getStackTraceText() {
        return stackTraceText;
    }

    public BeanInfo getBeanInfo() {
        Object b = getOrInstantiateBean();
        Class<?> beanClass = b != null ? b.getClass() : getClass();
        try {
            return Introspector.getBeanInfo(beanClass, b != null ? Object.class : ConfigItem.class);
        } catch (IntrospectionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A deep copy of the bean by serialization.
     */
    public Bean cloneBean(Bean bean) {
        return deepCopy(bean);
    }

    private static <C> C deepCopy(C object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            oos.close();
            return (C)new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public ConfigItem copy() {
        ConfigItem copy = deepCopy(this);
        copy.setRoot(root, false);
        return copy;
    }

    public void addChangeListener(PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        getChangeSupport().removePropertyChangeListener(listener);
    }

    private PropertyChangeSupport getChangeSupport() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    protected void firePropertyChange(String name, Object oldValue, Object newValue) {
        getChangeSupport().firePropertyChange(name, oldValue, newValue);
    }

    protected void fireStringPropertyChange(String name, String oldValue, String newValue) {
        firePropertyChange(name, oldValue, newValue);
    }

    protected void readConfig(Element element) {
        id = readString(element, ID, id);
        enabled = Boolean.parseBoolean(readString(element, ENABLED, String.valueOf(enabled)));
        String className = element.getAttributeValue(BEAN_CLASS);
        if (className != null && !className.equals(beanClassName)) {
            beanClassName = className;
            bean = null;
        }
        Element commentElement = element.getChild("comment");
        comment = commentElement != null ? commentElement.getText() : "";
    }

    protected void writeConfig(Element element) {
        writeString(element, ID, id);
        writeString(element, ENABLED, String.valueOf(enabled));
        if (beanClassName != null) {
            element.setAttribute(BEAN_CLASS, beanClassName);
        }
        if (hasComment()) {
            element.addContent(new Element("comment").setText(comment));
        }
    }

    public void readFromElement(Element element) {
        readConfig(element);
    }

    public void writeToElement(Element parent) {
        Element element = new Element(getType().getElementName());
        writeConfig(element);
        parent.addContent(element);
    }

    protected String readString(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value != null ? value : defaultValue;
    }

    protected void writeString(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    /**
     * The constant of the default value's enum whose name is stored, or the default value.
     */
    protected Enum readEnum(Element element, String name, Enum defaultValue) {
        String value = element.getAttributeValue(name);
        if (value == null || defaultValue == null) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    protected void writeEnum(Element element, String name, Enum value) {
        if (value != null) {
            element.setAttribute(name, value.name());
        }
    }

    @Override
    public String toString() {
        Object b = getOrInstantiateBean();
        return b != null ? b.getClass().getSimpleName() : getType().getDisplayName(false);
    }

    /**
     * The kind of element named in messages about this item.
     */
    public ElementType getElementType() {
        ConfigType type = getType();
        if (type == ConfigType.SCREEN) {
            return ElementType.SCREEN;
        } else if (type == ConfigType.ACTION) {
            return ElementType.ACTION;
        }
        return ElementType.GROUP;
    }
}
