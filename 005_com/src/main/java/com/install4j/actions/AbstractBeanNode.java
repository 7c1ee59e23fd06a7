/*
 * Wraps a bean configured in an installer project as a distribution item, holding it either as a
 * live instance or as a detached XML element produced by java.beans XMLEncoder. getBean builds the
 * live bean lazily, first by decoding configElement with the custom-code class loader and
 * otherwise by instantiating beanClassName and initializing it from its BeanInfo. serializeBean
 * writes the live bean back into configElement. writeContent and readContent persist the class
 * name, enabled flag, comment and serialized bean under the node's element, and readContent drops
 * the live bean so the next getBean decodes the new XML. relocateFiles walks bean properties
 * recursively to rewrite ExternalFile paths for a new base directory.
 */
package com.install4j.actions;

import com.install4j.config.DistributionItem;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.gui.views.installer.beaninfos.persistence.FilePersistenceDelegate;
import com.install4j.gui.views.installer.beaninfos.persistence.InsetsPersistenceDelegate;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.config.Project;
import com.framework.beans.InstallerContext2;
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
import java.lang.reflect.Method;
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

public abstract class AbstractBeanNode<T extends Bean> extends DistributionItem implements ExceptionListener, Cloneable {
    /**
     * Makes initBeanInfoSearchPath run its body once; the static initializer calls it when the
     * class loads.
     */
    private static boolean beanInfoPathInitialized = false;
    private static final String SERIALIZED_BEAN = "serializedBean";
    private static final String BEAN_CLASS = "beanClass";
    private static final String ENABLED = "enabled";
    private static final String JAVA = "java";
    private static final String COMMENT_SET = "commentSet";
    private static final String COMMENT = "comment";
    /**
     * Fully qualified bean class; setBean fills it from the instance, and getBean and createBean
     * load the class by this name when there is no XML to decode.
     */
    private String beanClassName = "";
    private boolean enabled = true;
    private boolean commentSet;
    private String comment = "";
    /**
     * Live bean; null until getBean decodes or instantiates it, and set back to null by
     * readContent and discardBean.
     */
    private transient T bean;
    private transient BeanInfo beanInfo;
    /**
     * Root <java> element of the encoder output for the bean, refreshed by serializeBean and
     * decoded again by getBean.
     */
    private Element configElement;
    /**
     * Id of the custom-code loader used by the last build attempt in getBean; while it matches the
     * current loader a failed build is not retried, until the loader id changes or discardBean
     * resets it to 0.
     */
    private transient int loaderId;
    /**
     * Display text memoized by toString; setBean and setId clear it.
     */
    private String cachedToString;
    /**
     * Id that came with Java deserialization, kept by readObject.
     */
    private transient String savedId;

    static {
        initBeanInfoSearchPath();
    }

    /**
     * Appends the installer bean-info packages after the Introspector's existing search path
     * entries; once the flag is set, later calls return at once.
     */
    public static void initBeanInfoSearchPath() {
        if (beanInfoPathInitialized)
            return;

        List<String> searchPath = new ArrayList<String>(Arrays.asList(Introspector.getBeanInfoSearchPath()));
        // the action sub-packages come first: where a bean info of the same name is also in actions, theirs is used
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions.finish");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions.jdbc");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions.net");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions.text");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions.update");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions.xml");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.actions");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.screens");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.formcomponents");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.applications");
        searchPath.add("com.install4j.gui.views.installer.beaninfos.groups");
        // The Introspector looks for a class named after the bean class plus "BeanInfo" in these
        // packages, in list order.
        Introspector.setBeanInfoSearchPath(searchPath.toArray(new String[searchPath.size()]));

        beanInfoPathInitialized = true;
    }

    protected AbstractBeanNode(InstallerContext2 project, T bean, String typeId) {
        super(project, typeId);
        initialize(bean);
    }

    protected AbstractBeanNode(InstallerContext2 project, T bean, String name, String typeId) {
        super(project, name, typeId);
        initialize(bean);
    }

    protected AbstractBeanNode(InstallerContext2 project, String typeId) {
        super(project, typeId);
        initialize(null);
    }

    /**
     * setDefaults runs before setBean, so bean-info defaults applied through setBean and
     * initializeBean override the plain defaults.
     */
    private void initialize(T bean) {
        setDefaults();
        if (bean != null)
            setBean(bean);
    }

    public void validate() throws BeanValidationException {
    }

    /**
     * Hook that runs inside the superclass constructor, before a subclass's own field initializers
     * and constructor body.
     */
    protected void setDefaults() {
    }

    /**
     * Turns the raw object from XMLDecoder or a no-arg constructor into T; used by getBean and
     * createBean.
     */
    protected abstract T wrapBean(Object beanObject);

    public abstract ConfigType getCategory();

    public abstract ConfigType getParentCategory();

    public String getBeanClassName() {
        return beanClassName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCommentSet() {
        return commentSet;
    }

    public void setCommentSet(boolean commentSet) {
        this.commentSet = commentSet;
        // Clearing the flag also erases the comment text; setting it keeps the current text.
        if (!commentSet) {
            this.comment = "";
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns a detached deep copy of the bean XML, or null when there is neither a live bean nor
     * stored XML. Whenever a live bean exists it is serialized first, so the copy reflects current
     * property values. The copy is made by printing configElement to a string and parsing it
     * again, so callers can change it without touching this node. Parse errors are rethrown as
     * RuntimeException.
     */
    public Element copySerializedElement() {
        // first make sure the element is up to date
        if (configElement == null || bean != null) {
            serializeBean();
        }
        // now reparse the element into a fresh, detached copy
        if (configElement == null) return null;

        try {
            XMLOutputter o = new XMLOutputter(Format.getRawFormat());
            StringWriter writer = new StringWriter();
            o.output(configElement, writer);


            Element result = new SAXBuilder().build(new StringReader(writer.toString())).getRootElement();
            // JDOM refuses to add an element that still has a parent, so detaching from the parsed
            // Document lets callers attach the result elsewhere.
            result.detach();
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Introspects the class of the bean from getBean and caches the result; it stays null, and is
     * tried again on the next call, when no bean can be obtained or introspection fails.
     */
    public BeanInfo getBeanInfo() {
        if (beanInfo == null) {
            T bean = getBean();
            if (bean != null) {
                try {
                    beanInfo = Introspector.getBeanInfo(bean.getClass());
                } catch (IntrospectionException e) {
                    e.printStackTrace();
                }
            }
        }
        return beanInfo;
    }

    /**
     * Creates a new bean of beanClassName through the custom-code loader's no-arg constructor,
     * wraps it and hands it to setBean on the node returned by cloneWithNewId2; any failure is
     * printed and yields null.
     */
    public T createBean() {
        T result = null;
        try {
            result = wrapBean(Class.forName(beanClassName, true, getBeanClassLoader()).newInstance());
            cloneWithNewId2().setBean(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public boolean hasCommentSupport() {
        return true;
    }

    /**
     * Returns the live bean, or, when hasCommentSupport() holds, tries once per loader id to build
     * it: by decoding configElement with this node as owner and exception listener, and if that
     * leaves nothing, by instantiating beanClassName and running bean-info initialization. When
     * hasCommentSupport() is false the field is returned as it is, possibly null.
     */
    public T getBean() {
        if (bean == null && hasCommentSupport()) {
            CustomCodeConfig.CustomClassLoader loader = getBeanClassLoader();

            if (loaderId == loader.getLoaderId())
                // already attempted with this class loader
                return null;

            loaderId = loader.getLoaderId();

            if (configElement != null) {
                XMLOutputter o = new XMLOutputter();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                ByteArrayInputStream inputStream;
                try {
                    o.output(configElement, byteArrayOutputStream);
                    inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    // Decoding with the custom-code loader lets bean classes from custom code
                    // resolve.
                    XMLDecoder xmlDecoder = new XMLDecoder(inputStream, null, this, loader);
                    xmlDecoder.setExceptionListener(this);
                    bean = wrapBean(xmlDecoder.readObject());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // A decode error or missing XML leaves bean null and leads to a fresh bean with
            // initializer defaults; a decoded bean skips applyBeanInfo because its properties come
            // from the XML.
            if (bean == null) {
                try {
                    bean = wrapBean(Class.forName(beanClassName, true, loader).newInstance());
                    applyBeanInfo();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }

    /**
     * Errors are printed, not thrown, so a bean whose BeanInfo cannot be found or whose
     * initializer fails stays attached without initialization.
     */
    private void applyBeanInfo() {
        if (bean == null) return;
        try {
            initializeBean(getBeanInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a BeanInitializer from the descriptor's "beanInitializer" attribute and lets it set
     * up the bean; a RootConfigInitializer is first given the project. Subclasses call super and
     * then read their own default attributes. A null beanInfo fails here, and applyBeanInfo
     * catches and prints that failure.
     */
    protected void initializeBean(BeanInfo beanInfo) {
        BeanInitializer initializer = BeanAttributes.getAttribute(beanInfo.getBeanDescriptor(), "beanInitializer", null, BeanInitializer.class);
        if (initializer != null) {
            if (initializer instanceof RootConfigInitializer) {
                ((RootConfigInitializer) initializer).setRootConfig((Project) getContext());
            }
            initializer.initializeBean(bean);
        }
    }

    /**
     * Records the class name from the instance and runs bean-info initialization, which can
     * overwrite node fields such as a subclass's defaults. A null argument fails with
     * NullPointerException after the field has been set.
     */
    public void setBean(T bean) {
        cachedToString = null;

        this.bean = bean;

        beanClassName = bean.getClass().getName();
        applyBeanInfo();
    }

    @Override
    public void setId(String id) {
        // The cached display text is cleared so toString rebuilds it after the id change.
        cachedToString = null;

        super.setId(id);
    }

    public String getSavedId() {
        return savedId;
    }

    /**
     * Rewrites each ExternalFile property reachable from the bean, through nested beans and
     * collections, via Project.resolvePath from oldBasedir to newBasedir; returns true if at least
     * one value changed and false when no bean can be obtained.
     */
    public boolean relocateFiles(File oldBasedir, File newBasedir) {
        Bean bean = getBean();
        if (bean == null) {
            return false;
        }
        return relocateFilesIn(getBeanInfo(), bean, new Stack<Object>(), oldBasedir, newBasedir);
    }

    /**
     * beanStack holds the beans on the current path, so a bean met again further down, as in A to
     * B to A, is skipped and cycles end.
     */
    private boolean relocateFilesIn(BeanInfo beanInfo, Object bean, Stack<Object> beanStack, File oldBasedir, File newBasedir) {
        if (beanStack.contains(bean))
            return false;

        beanStack.push(bean);

        boolean result = false;
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        for (PropertyDescriptor descriptor : descriptors) {
            Class<?> propertyType = descriptor.getPropertyType();
            if (propertyType == ExternalFile.class) {
                try {
                    File value = readProperty(descriptor, bean, File.class);
                    if (value != null) {
                        String oldPath = value.getPath();
                        String newValue = Project.resolvePath(oldPath, oldBasedir, newBasedir);
                        // Writes back only when resolvePath altered the path, so the result counts
                        // real changes only.
                        if (!newValue.equals(oldPath)) {
                            descriptor.getWriteMethod().invoke(bean, new ExternalFile(newValue));
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (Collection.class.isAssignableFrom(propertyType)) {
                // Each element is introspected by its own runtime class, whatever the collection's
                // declared element type.
                Collection collection = readProperty(descriptor, bean, Collection.class);
                if (collection != null) {
                    for (Object nestedBean : collection) {
                        result |= relocateNested(nestedBean, beanStack, oldBasedir, newBasedir);
                    }
                }
            } else if (Bean.class.isAssignableFrom(propertyType)) {
                Bean nestedBean = readProperty(descriptor, bean, Bean.class);
                if (nestedBean != null) {
                    result |= relocateNested(nestedBean, beanStack, oldBasedir, newBasedir);
                }
            }
        }

        beanStack.pop();

        return result;
    }

    private boolean relocateNested(Object nestedBean, Stack<Object> beanStack, File oldBasedir, File newBasedir) {
        try {
            return relocateFilesIn(Introspector.getBeanInfo(nestedBean.getClass()), nestedBean, beanStack, oldBasedir, newBasedir);
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls the getter and casts the result to cls; a missing read method, an invocation error or
     * a wrong type is printed and gives null, which callers treat as no value.
     */
    private <P> P readProperty(PropertyDescriptor descriptor, Object bean, Class<P> cls) {
        try {
            Method readMethod = descriptor.getReadMethod();
            return cls.cast(readMethod.invoke(bean, (Object[]) null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);

        writeString(element, BEAN_CLASS, beanClassName);
        writeBoolean(element, ENABLED, enabled);
        if (hasCommentSupport()) {
            writeBoolean(element, COMMENT_SET, commentSet);
            writeString(element, COMMENT, comment);
        }

        // Without a live bean serializeBean does nothing and the last stored configElement is
        // written.
        if (isSerializable()) {
            Element beanElement = new Element(SERIALIZED_BEAN);
            serializeBean();
            if (configElement != null) {
                beanElement.addContent((Element) configElement.clone());
            }
            element.addContent(beanElement);
        }

    }

    protected boolean isSerializable() {
        return true;
    }

    /**
     * Does nothing without a live bean. The bean is encoded while the thread's context class
     * loader is the custom-code loader, which finally restores even if encoding throws. The output
     * is parsed with SAXBuilder and its root kept as configElement; if parsing fails the previous
     * element stays.
     */
    private void serializeBean() {
        if (bean != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Thread thread = Thread.currentThread();
            ClassLoader oldLoader = thread.getContextClassLoader();
            thread.setContextClassLoader(getBeanClassLoader());
            try {
                XMLEncoder xmlEncoder = createEncoder(byteArrayOutputStream);
                xmlEncoder.writeObject(bean);
                xmlEncoder.close();
            } finally {
                thread.setContextClassLoader(oldLoader);
            }

            ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            SAXBuilder builder = new SAXBuilder();
            try {
                Document doc = builder.build(inputStream);
                // drop the version attribute of the root <java> element
                doc.getRootElement().removeAttribute("version");
                // XMLEncoder puts the running JVM's version in that attribute, so removing it
                // keeps stored XML the same across runtimes; detaching lets the element outlive
                // its Document.
                configElement = doc.detachRootElement();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates from the descriptor's "persistenceDelegateMap" attribute come first, skipping
     * entries whose key is not a Class or whose value is not a PersistenceDelegate; the fixed
     * File, ExternalFile and Insets delegates set afterwards replace any map entry for those
     * classes.
     */
    private XMLEncoder createEncoder(ByteArrayOutputStream byteArrayOutputStream) {
        XMLEncoder xmlEncoder = new XMLEncoder(byteArrayOutputStream);
        xmlEncoder.setExceptionListener(this);

        Map<Class<?>, PersistenceDelegate> persistenceDelegateMap = BeanAttributes.getAttribute(getBeanInfo().getBeanDescriptor(), "persistenceDelegateMap", null, Map.class);
        if (persistenceDelegateMap != null) {
            for (Map.Entry entry: persistenceDelegateMap.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key instanceof Class && value instanceof PersistenceDelegate) {
                    xmlEncoder.setPersistenceDelegate((Class<?>) key, (PersistenceDelegate) value);
                }
            }
        }

        FilePersistenceDelegate filePersistenceDelegate = new FilePersistenceDelegate();
        xmlEncoder.setPersistenceDelegate(File.class, filePersistenceDelegate);
        xmlEncoder.setPersistenceDelegate(ExternalFile.class, filePersistenceDelegate);

        xmlEncoder.setPersistenceDelegate(Insets.class, new InsetsPersistenceDelegate());
        return xmlEncoder;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);

        beanClassName = readString(element, BEAN_CLASS, beanClassName);
        enabled = readBoolean(element, ENABLED, enabled);
        if (hasCommentSupport()) {
            commentSet = readBoolean(element, COMMENT_SET, commentSet);
            comment = readString(element, COMMENT, comment);
        }

        bean = null;

        Element beanElement = element.getChild(SERIALIZED_BEAN);
        if (beanElement != null) {
            configElement = beanElement.getChild(JAVA);
        } else {
            configElement = null;
        }

    }

    /**
     * XMLEncoder and XMLDecoder both report recoverable errors here; they are printed with the
     * bean class name and processing goes on.
     */
    public void exceptionThrown(Exception e) {
        System.err.println("Serialization error for bean class " + beanClassName + ":");
        e.printStackTrace();
    }

    /**
     * Serializes the live bean into configElement, then drops the bean, its BeanInfo and the
     * loader id, so the next getBean decodes it again, possibly with a new loader. Returns false
     * when nothing was dropped; with keepNonStandardObjects, SystemLoaded beans whose class is
     * under com.install4j. stay loaded.
     */
    public boolean discardBean(boolean keepNonStandardObjects) {
        if (bean == null) return false;

        // if requested, built-in system-loaded beans stay loaded
        if (keepNonStandardObjects && bean instanceof SystemLoaded && bean.getClass().getName().startsWith("com.install4j.")) {
            return false;
        }

        serializeBean();
        this.bean = null;
        this.beanInfo = null;
        this.loaderId = 0;
        return true;
    }

    /**
     * Clones through the superclass with a new id, then discards the copy's live bean, so the copy
     * holds none and builds its own from the serialized XML on first getBean.
     */
    public AbstractBeanNode<T> copyNode() {
        AbstractBeanNode<T> copy = (AbstractBeanNode<T>) super.cloneWithNewId();
        copy.discardBean(false);
        return copy;
    }

    public AbstractBeanNode<T> cloneWithNewId2() {
        return copyNode();
    }

    /**
     * Needs the context to be a Project; any other context fails with ClassCastException.
     */
    private CustomCodeConfig.CustomClassLoader getBeanClassLoader() {
        return ((Project) getContext()).getInstallerSettings().getCustomCode().getClassLoader();
    }

    @Override
    public String toString() {
        if (cachedToString != null) {
            return cachedToString;
        }

        BeanInfo beanInfo = getBeanInfo();
        if (beanInfo == null) {
            return cachedToString = beanClassName;
        } else {
            String name = beanInfo.getBeanDescriptor().getDisplayName();
            if (name == null) {
                name = bean.getClass().getName();
            }

            StringBuilder buf = new StringBuilder();
            String label = getLabel(false);
            if (label.trim().length() > 0) {
                buf.append(label);
                buf.append(" [");
                buf.append(name);
                buf.append("]");
            } else {
                buf.append(name);
            }

            return cachedToString = buf.toString();
        }

    }

    /**
     * bean, beanInfo and loaderId are transient, so the live bean is serialized into configElement
     * before the default fields are written.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        serializeBean();
        s.defaultWriteObject();
    }

    /**
     * Keeps the id read from the stream in savedId before anything, such as the generateId call in
     * setProject, can change it.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        savedId = getId();
    }

    @Override
    public void setProject(InstallerContext2 project) {
        // Attaching to a project generates a new id right after the superclass setter.
        super.setProject(project);
        generateId();
    }

    @Override
    public DistributionItem cloneWithNewId() {
        // cloneWithNewId, clone and cloneWithNewId2 all go through copyNode, so every copy starts
        // without a live bean.
        return copyNode();
    }

    @Override
    public Object clone() {
        return copyNode();
    }
}
