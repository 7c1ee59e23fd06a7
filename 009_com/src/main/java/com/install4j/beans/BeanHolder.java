/*
 * Keeps a configurable bean either as a live object or as the XML element that java.beans
 * XMLEncoder produces for it, and converts between the two lazily. getBean decodes the stored
 * element through the project's custom class loader. If there is no element, or decoding gives
 * nothing, it creates a fresh instance of the recorded class name instead. serializeBean goes the
 * other way and runs before project XML is written, before Java serialization, and when a bean is
 * released or copied. Relocation walks bean properties recursively to rewrite external file paths,
 * and copies hold their own encoded bean rather than the live one.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.views.installer.beaninfos.persistence.FilePersistenceDelegate;
import com.install4j.gui.views.installer.beaninfos.persistence.InsetsPersistenceDelegate;
import com.install4j.config.Project;
import com.install4j.runtime.beans.SystemLoaded;
import com.common.ui.util.BeanAttributes;

import java.awt.Insets;
import java.beans.BeanInfo;
import java.beans.ExceptionListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class BeanHolder<T extends Bean> extends IdentifiedItem implements ExceptionListener, Cloneable {
    /**
     * Set once the search path has been extended; the static block below makes the first call when
     * the class initializes.
     */
    private static boolean beanInfoPathSet = false;
    private static final String SERIALIZED_BEAN_ELEMENT = "serializedBean";
    private static final String BEAN_CLASS_ATTRIBUTE = "beanClass";
    private static final String JAVA_ELEMENT = "java";

    static {
        initBeanInfoSearchPath();
    }

    /**
     * Appends three packages to the Introspector's BeanInfo search path, so BeanInfo classes in
     * those packages are found for bean classes that live elsewhere. The flag keeps repeated calls
     * from adding the same entries again.
     */
    public static void initBeanInfoSearchPath() {
        if (!BeanHolder.beanInfoPathSet) {
            final List ip = new ArrayList(Arrays.asList(Introspector.getBeanInfoSearchPath()));
            ip.add("com.install4j.gui.views.installer.beaninfos.actions");
            ip.add("com.install4j.gui.views.installer.beaninfos.screens");
            ip.add("com.install4j.gui.views.installer.beaninfos.formcomponents");
            Introspector.setBeanInfoSearchPath((String[]) ip.toArray(new String[ip.size()]));
            BeanHolder.beanInfoPathSet = true;
        }
    }

    /**
     * Fully qualified class name of the bean; empty until setBean or readElement sets it. getBean
     * and createBean use it to make a new instance when there is no XML to decode.
     */
    private String beanClassName;
    /**
     * Live bean; null when it is not yet decoded or has been released. xmlElement then holds its
     * persisted state.
     */
    private transient T bean;
    private transient BeanInfo beanInfo;
    /**
     * Root java element as written by XMLEncoder. It is not transient, so it survives Java
     * serialization, and writeObject refreshes it first.
     */
    private Element xmlElement;
    /**
     * Id of the class loader used by the last getBean attempt; reset to 0 by readElement and
     * releaseBean so that the next getBean tries again.
     */
    private transient int classLoaderId;
    /**
     * Cache for toString; cleared by setBean and setName.
     */
    private String displayText;
    /**
     * Id carried in the Java serialization stream before readObject replaced it; null for holders
     * that were not deserialized.
     */
    private transient String savedId;

    /**
     * Runs inside the BeanHolder constructor, before subclass field initializers, so an override
     * must only set fields that have no initializer of their own or its values are overwritten.
     */
    protected void initDefaults() {
    }

    protected BeanHolder(ConfigContext context, String name) {
        super(context, name);
        this.beanClassName = "";
        initDefaults();
    }

    /**
     * initDefaults runs before setBean, so defaults that the bean initializer applies through
     * runBeanInitializer replace the plain defaults.
     */
    protected BeanHolder(ConfigContext context, T bean, String name) {
        super(context, name);
        this.beanClassName = "";
        initDefaults();
        this.setBean(bean);
    }

    /**
     * Subclasses turn the decoded or newly instantiated object into T; a wrong type throws, which
     * getBean catches and prints.
     */
    protected abstract T castBean(Object object);

    public String getBeanClassName() {
        return this.beanClassName;
    }

    /**
     * Returns an independent, detached copy of the stored element, made by printing it in raw
     * format and parsing it again. The caller can change or attach the copy without touching this
     * holder. The element is re-encoded first when a live bean exists, so it reflects the current
     * property values. Any failure is rethrown as a RuntimeException.
     */
    public Element getXmlElement() {
        if (this.xmlElement == null || this.bean != null) {
            this.serializeBean();
        }
        try {
            final XMLOutputter xmlOutputter = new XMLOutputter(Format.getRawFormat());
            final StringWriter stringWriter = new StringWriter();
            xmlOutputter.output(this.xmlElement, stringWriter);
            final SAXBuilder saxBuilder = new SAXBuilder();
            final Document document = saxBuilder.build(new StringReader(stringWriter.toString()));
            final Element rootElement = document.getRootElement();
            rootElement.detach();
            return rootElement;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Introspects the bean's class once and caches the result. The getBean call may decode the
     * bean first. It returns null when there is no bean. If introspection fails, the error is
     * printed and beanInfo stays null, so the next call tries again.
     */
    public BeanInfo getBeanInfo() {
        if (this.beanInfo == null && this.getBean() != null) {
            try {
                this.beanInfo = Introspector.getBeanInfo(this.bean.getClass());
            }
            catch (IntrospectionException e) {
                e.printStackTrace();
            }
        }
        return this.beanInfo;
    }

    /**
     * Makes a new instance of the recorded class through the project class loader, ignoring the
     * stored XML. Passing it to a duplicate's setBean runs the bean initializer on it while this
     * holder's own bean, fields and display text stay unchanged. The duplicate is not kept. Any
     * failure prints and returns null.
     */
    public T createBean() {
        try {
            final Class<T> clazz = (Class<T>) Class.forName(this.beanClassName, true, this.getProjectClassLoader());
            final T bean = this.castBean(clazz.newInstance());
            final BeanHolder copy = (BeanHolder) this.duplicate();
            copy.setBean(bean);
            return bean;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes lazily. Stored XML is read with XMLDecoder, and a bean decoded that way keeps its
     * stored values without the initializer running. Without XML, or when decoding fails, a new
     * instance is made and initialized. Example: after readElement classLoaderId is 0; the first
     * call stores the loader id, say 5. If both paths fail it returns null, and it keeps returning
     * null until the loader's id is no longer 5 or a reset sets it to 0.
     */
    public T getBean() {
        if (this.bean == null) {
            final CustomCodeConfig.CustomClassLoader classLoader = this.getProjectClassLoader();
            // a failed load is only retried once the class loader has changed
            if (this.classLoaderId == classLoader.getId()) {
                return null;
            }
            this.classLoaderId = classLoader.getId();
            if (this.xmlElement != null) {
                final XMLOutputter xmlOutputter = new XMLOutputter();
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    xmlOutputter.output(this.xmlElement, out);
                    final ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
                    // This holder is both the decoder's owner and its exception listener, and
                    // classes named in the XML are resolved through the project class loader.
                    final XMLDecoder xmlDecoder = new XMLDecoder(in, null, this, classLoader);
                    xmlDecoder.setExceptionListener(this);
                    this.bean = this.castBean(xmlDecoder.readObject());
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Also reached when there is no stored element at all, for example for a holder that
            // only has a class name.
            if (this.bean == null) {
                try {
                    final Class<T> clazz = (Class<T>) Class.forName(this.beanClassName, true, classLoader);
                    this.bean = this.castBean(clazz.newInstance());
                    this.initializeBeanIfLoaded();
                }
                catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        }
        return this.bean;
    }

    /**
     * Errors from introspection or the initializer are printed rather than thrown, so setBean and
     * getBean still finish with the bean assigned.
     */
    private void initializeBeanIfLoaded() {
        if (this.bean == null) {
            return;
        }
        try {
            this.runBeanInitializer(this.getBeanInfo());
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a BeanInitializer stored under the beanInitializer attribute of the bean descriptor
     * and applies it to the bean; beanInfo must be non-null. Subclasses extend this to apply more
     * defaults to the holder itself.
     */
    protected void runBeanInitializer(final BeanInfo beanInfo) {
        final BeanInitializer bi = BeanAttributes.getValue(beanInfo.getBeanDescriptor(), "beanInitializer", null, BeanInitializer.class);
        if (bi != null) {
            bi.initializeBean(this.bean);
        }
    }

    /**
     * The bean must be non-null, because its class name is taken from it before the initializer
     * runs.
     */
    public void setBean(final T bean) {
        this.displayText = null;
        this.bean = bean;
        this.beanClassName = bean.getClass().getName();
        this.initializeBeanIfLoaded();
    }

    @Override
    public void setName(final String name) {
        // toString caches its text, so a rename must clear it.
        this.displayText = null;
        super.setName(name);
    }

    public String getSavedId() {
        return this.savedId;
    }

    /**
     * Returns true if any ExternalFile path in the bean graph was rewritten, and false when no
     * bean can be obtained; it may decode the bean.
     */
    public boolean relocateExternalFiles(final File oldProjectDirectory, final File newProjectDirectory) {
        final Bean bean = this.getBean();
        if (bean == null) {
            return false;
        }
        // The stack starts empty and holds only the objects on the current path from the root
        // bean.
        return this.relocateFiles(this.getBeanInfo(), bean, new Stack(), oldProjectDirectory, newProjectDirectory);
    }

    /**
     * Checks each property of the object. An ExternalFile value is read as a File, mapped with
     * Project.resolvePath and written back when the path changed. Elements of a Collection
     * property and values of Bean-typed properties are handled recursively with their own
     * BeanInfo. Since each object is popped on return, one reached again through another branch is
     * checked again; only a repeat on the current path stops.
     */
    private boolean relocateFiles(final BeanInfo beanInfo, final Object objectToRelocate, final Stack<Object> checkedClasses, final File oldProjectDirectory, final File newProjectDirectory) {
        // guards against cycles in the bean graph
        if (checkedClasses.contains(objectToRelocate)) {
            return false;
        }
        checkedClasses.push(objectToRelocate);
        boolean changesApplied = false;
        for (final PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
            final Class<?> propertyType = descriptor.getPropertyType();
            // Only properties declared exactly as ExternalFile match; other File-typed properties
            // are left alone.
            if (propertyType == ExternalFile.class) {
                try {
                    final File file = this.readProperty(descriptor, objectToRelocate, File.class);
                    if (file != null) {
                        final String oldPath = file.getPath();
                        final String newPath = Project.resolvePath(oldPath, oldProjectDirectory, newProjectDirectory);
                        // Unchanged paths are not written back, so the result counts real changes
                        // only.
                        if (!newPath.equals(oldPath)) {
                            descriptor.getWriteMethod().invoke(objectToRelocate, new ExternalFile(newPath));
                            changesApplied |= true;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (Collection.class.isAssignableFrom(propertyType)) {
                // Elements of any type are introspected, and those without ExternalFile,
                // Collection or Bean properties add no changes.
                final Collection<?> collection = (Collection<?>) this.readProperty(descriptor, objectToRelocate, Collection.class);
                if (collection != null) {
                    for (final Object o : collection) {
                        changesApplied |= this.relocateObject(o, checkedClasses, oldProjectDirectory, newProjectDirectory);
                    }
                }
            }
            else {
                if (!Bean.class.isAssignableFrom(propertyType)) {
                    continue;
                }
                final Bean bean = this.readProperty(descriptor, objectToRelocate, Bean.class);
                if (bean == null) {
                    continue;
                }
                changesApplied |= this.relocateObject(bean, checkedClasses, oldProjectDirectory, newProjectDirectory);
            }
        }
        checkedClasses.pop();
        return changesApplied;
    }

    /**
     * An introspection failure is printed and counted as no change.
     */
    private boolean relocateObject(final Object o, final Stack<Object> checkedClasses, final File oldProjectDirectory, final File newProjectDirectory) {
        try {
            return this.relocateFiles(Introspector.getBeanInfo(o.getClass()), o, checkedClasses, oldProjectDirectory, newProjectDirectory);
        }
        catch (IntrospectionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls the getter and casts the result. Any failure (missing getter, exception in the getter,
     * wrong type) is printed and gives null, which callers treat as nothing to relocate.
     */
    private <T> T readProperty(final PropertyDescriptor descriptor, final Object o, final Class<T> expectedClass) {
        try {
            return expectedClass.cast(descriptor.getReadMethod().invoke(o, (Object[]) null));
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void writeElement(final Element element) {
        super.writeElement(element);
        element.setAttribute("beanClass", this.beanClassName);
        final Element serializedBeanElement = new Element("serializedBean");
        this.serializeBean();
        if (this.xmlElement != null) {
            serializedBeanElement.addContent(this.xmlElement.detach());
        }
        element.addContent(serializedBeanElement);
    }

    /**
     * Does nothing without a live bean, keeping xmlElement as it is. During encoding the thread's
     * context class loader is the project loader, and the finally block restores the previous one
     * even if encoding throws. The encoded bytes are then parsed into JDOM. If parsing fails, the
     * error is printed and the previous element is kept.
     */
    private void serializeBean() {
        if (this.bean != null) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final Thread thread = Thread.currentThread();
            final ClassLoader contextClassLoader = thread.getContextClassLoader();
            thread.setContextClassLoader(this.getProjectClassLoader());
            try {
                final XMLEncoder e = this.createXmlEncoder(out);
                e.writeObject(this.bean);
                e.close();
            }
            finally {
                thread.setContextClassLoader(contextClassLoader);
            }
            final ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            final SAXBuilder saxBuilder = new SAXBuilder();
            try {
                final Document jdomDoc = saxBuilder.build(in);
                final Element rootElement = jdomDoc.getRootElement();
                // The version attribute that XMLEncoder puts on the root is dropped, so the stored
                // element keeps only its class attribute and object content.
                rootElement.removeAttribute("version");
                this.xmlElement = jdomDoc.detachRootElement();
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Registers delegates from the persistenceDelegateMap attribute of the bean descriptor,
     * skipping entries whose key is not a Class or whose value is not a PersistenceDelegate. The
     * File, ExternalFile and Insets delegates are set afterwards, so they replace any map entries
     * for those classes. Needs a non-null BeanInfo.
     */
    private XMLEncoder createXmlEncoder(final ByteArrayOutputStream out) {
        final XMLEncoder xmlEncoder = new XMLEncoder(out);
        xmlEncoder.setExceptionListener(this);
        final Map persistenceDelegates = BeanAttributes.getValue(this.getBeanInfo().getBeanDescriptor(), "persistenceDelegateMap", null, Map.class);
        if (persistenceDelegates != null) {
            for (final Map.Entry e : (Set<Map.Entry>) persistenceDelegates.entrySet()) {
                final Object bean = e.getKey();
                final Object delegate = e.getValue();
                if (bean instanceof Class && delegate instanceof PersistenceDelegate) {
                    xmlEncoder.setPersistenceDelegate((Class)bean, (PersistenceDelegate)delegate);
                }
            }
        }
        final FilePersistenceDelegate filePersistenceDelegate = new FilePersistenceDelegate();
        xmlEncoder.setPersistenceDelegate(File.class, filePersistenceDelegate);
        xmlEncoder.setPersistenceDelegate(ExternalFile.class, filePersistenceDelegate);
        xmlEncoder.setPersistenceDelegate(Insets.class, new InsetsPersistenceDelegate());
        return xmlEncoder;
    }

    @Override
    protected void readElement(final Element element) {
        super.readElement(element);
        this.beanClassName = this.readStringAttribute(element, "beanClass", this.beanClassName);
        this.bean = null;
        this.beanInfo = null;
        this.classLoaderId = 0;
        final Element serializedBeanElement = element.getChild("serializedBean");
        if (serializedBeanElement != null) {
            this.xmlElement = serializedBeanElement.getChild("java");
        }
        else {
            this.xmlElement = null;
        }
    }

    /**
     * Called by XMLEncoder and XMLDecoder for errors they can recover from; the error is printed
     * and encoding or decoding goes on.
     */
    public void exceptionThrown(final Exception e) {
        System.err.println("Serialization error for bean class " + this.beanClassName + ":");
        e.printStackTrace();
    }

    /**
     * Encodes the bean into xmlElement, then drops it and its cached BeanInfo; returns true only
     * when a bean was actually released. With keepSystemBeans set, beans that implement
     * SystemLoaded and whose class name has this code's own package prefix stay loaded, and false
     * is returned.
     */
    public boolean releaseBean(boolean keepSystemBeans) {
        if (this.bean == null) {
            return false;
        }
        if (keepSystemBeans && this.bean instanceof SystemLoaded && this.bean.getClass().getName().startsWith("com.install4j.")) {
            return false;
        }
        this.serializeBean();
        this.bean = null;
        this.beanInfo = null;
        this.classLoaderId = 0;
        return true;
    }

    /**
     * The shallow clone from IdentifiedItem.copy has a fresh id and still shares the bean.
     * Releasing on the clone encodes that bean into the clone's own xmlElement and drops the
     * reference, so the two holders never share a live bean.
     */
    public BeanHolder<T> copyWithoutBean() {
        final BeanHolder<T> beanHolder = (BeanHolder<T>) super.copy();
        beanHolder.releaseBean(false);
        return beanHolder;
    }

    /**
     * Example: the counter is 8; copyWithoutBean draws id 8 and the counter becomes 9. releaseId
     * sets it back to 8, and the duplicate takes this holder's id.
     */
    public BeanHolder<T> duplicate() {
        final BeanHolder<T> beanHolder = this.copyWithoutBean();
        // the duplicate keeps this id, so the id drawn for the copy is given back
        IdentifiedItem.releaseId();
        beanHolder.setId(this.getId());
        return beanHolder;
    }

    /**
     * The context must be a Project; any other context fails the cast.
     */
    private CustomCodeConfig.CustomClassLoader getProjectClassLoader() {
        return ((Project) this.getContext()).getPlatformSettings().getCustomCodeConfig().getClassLoader();
    }

    @Override
    public String toString() {
        if (this.displayText == null) {
            final BeanInfo bi = this.getBeanInfo();
            if (bi == null) {
                this.displayText = this.beanClassName;
            }
            else {
                String beanName = bi.getBeanDescriptor().getDisplayName();
                if (beanName == null) {
                    beanName = this.bean.getClass().getName();
                }
                final StringBuilder buffer = new StringBuilder();
                final String displayName = this.getDisplayName(false);
                if (displayName.trim().length() > 0) {
                    buffer.append(displayName);
                    buffer.append(" [");
                    buffer.append(beanName);
                    buffer.append("]");
                }
                else {
                    buffer.append(beanName);
                }
                this.displayText = buffer.toString();
            }
        }
        return this.displayText;
    }

    /**
     * The bean and its BeanInfo are transient, so the bean is encoded into xmlElement first, and
     * it survives serialization only in that form.
     */
    private void writeObject(final ObjectOutputStream oos) throws IOException {
        this.serializeBean();
        oos.defaultWriteObject();
    }

    /**
     * Transient fields come back with default values, so bean is null and classLoaderId is 0, and
     * getBean decodes xmlElement on first use.
     */
    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // remember the serialized id and give this instance a fresh one
        this.savedId = this.getId();
        this.generateId();
    }

    @Override
    public IdentifiedItem copy() {
        return this.copyWithoutBean();
    }

    @Override
    public Object clone() {
        return this.copyWithoutBean();
    }
}
