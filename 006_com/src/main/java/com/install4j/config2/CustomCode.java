/*
 * Holds custom code settings: seven pairs of an on/off flag and a class-name string, plus a list
 * of file, directory and archive location entries. Each setter fires a property-change event
 * before storing, and each class getter passes the stored string through resolveValue with the
 * caller's flag. save writes all fourteen attributes onto a "customCode" element and then appends
 * every entry. read clears the list, reads the attributes and rebuilds entries from child elements
 * chosen by element name. remapPaths rewrites every entry's location when the project directory
 * moves.
 */
package com.install4j.config2;

import com.welneria.framework.util.XMLBean;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.LocationEntry;
import com.install4j.config.InstallerProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CustomCode extends ConfigNode {

    /**
     * Name of the single element under which this whole node is stored inside its parent.
     */
    private static final String CUSTOM_CODE_ELEMENT = "customCode";

    /**
     * The three entry classes differ only in the element name they pass to LocationEntry;
     * createBean relies on that name to pick the type again on read.
     */
    public static class FileEntry extends LocationEntry {
        public FileEntry(ProjectConfig root) {
            super(root, FILE_ELEMENT);
        }

    }

    public static class DirectoryEntry extends LocationEntry {
        public DirectoryEntry(ProjectConfig root) {
            super(root, DIRECTORY_ELEMENT);
        }

    }

    public static class ArchiveEntry extends LocationEntry {
        public ArchiveEntry(ProjectConfig root) {
            super(root, ARCHIVE_ELEMENT);
        }
    }

    /**
     * createBean compares child names against these, so an element saved under a name that no
     * longer matches is dropped on read.
     */
    private static final String FILE_ELEMENT = "file";
    private static final String DIRECTORY_ELEMENT = "directory";
    private static final String ARCHIVE_ELEMENT = "archive";

    /**
     * Each name serves both as the XML attribute name and as the property name of the event fired
     * by the matching setter.
     */
    public static final String PRE_ACTION_ATTRIBUTE = "preAction";
    public static final String PRE_ACTION_CLASS_ATTRIBUTE = "preActionClass";
    public static final String POST_ACTION_ATTRIBUTE = "postAction";
    public static final String POST_ACTION_CLASS_ATTRIBUTE = "postActionClass";
    public static final String PRE_UNINSTALL_ACTION_ATTRIBUTE = "preUninstallAction";
    public static final String PRE_UNINSTALL_ACTION_CLASS_ATTRIBUTE = "preUninstallActionClass";
    public static final String POST_UNINSTALL_ACTION_ATTRIBUTE = "postUninstallAction";
    public static final String POST_UNINSTALL_ACTION_CLASS_ATTRIBUTE = "postUninstallActionClass";
    public static final String INIT_HANDLER_ATTRIBUTE = "initHandler";
    public static final String INIT_HANDLER_CLASS_ATTRIBUTE = "initHandlerClass";
    public static final String DIRECTORY_VALIDATOR_ATTRIBUTE = "directoryValidator";
    public static final String DIRECTORY_VALIDATOR_CLASS_ATTRIBUTE = "directoryValidatorClass";
    public static final String INSTALLATION_HANDLER_ATTRIBUTE = "installationHandler";
    public static final String INSTALLATION_HANDLER_CLASS_ATTRIBUTE = "installationHandlerClass";

    /**
     * Property name of the event fired by fireElementsChanged.
     */
    public static final String ELEMENTS_KEY = "elements";

    /**
     * Defaults are every flag off and every class name empty; readAttributes keeps the current
     * value whenever an attribute is missing.
     */
    private boolean preAction = false;
    private String preActionClass = "";
    private boolean postAction = false;
    private String postActionClass = "";
    private boolean preUninstallAction = false;
    private String preUninstallActionClass = "";
    private boolean postUninstallAction = false;
    private String postUninstallActionClass = "";
    private boolean initHandler = false;
    private String initHandlerClass = "";
    private boolean directoryValidator = false;
    private String directoryValidatorClass = "";
    private boolean installationHandler = false;
    private String installationHandlerClass = "";

    /**
     * Holds XMLBean instances, which read fills with FileEntry, DirectoryEntry or ArchiveEntry
     * objects; getBeans returns it live and remapPaths casts each item to LocationEntry.
     */
    private List elements;

    public CustomCode(ProjectConfig rootConfig) {
        super(rootConfig);
        elements = new ArrayList();
    }

    public List getBeans() {
        return elements;
    }

    /**
     * Edits made through the list returned by getBeans fire no event of their own, so callers
     * signal them here; false and true are passed so the old and new values differ.
     */
    public void fireElementsChanged() {
        firePropertyChange(ELEMENTS_KEY, false, true);
    }

    public boolean isPreAction() {
        return preAction;
    }

    public void setPreAction(boolean preAction) {
        // The event fires before the field changes, the same order every setter in this class
        // uses.
        firePropertyChange(PRE_ACTION_ATTRIBUTE, this.preAction, preAction);
        this.preAction = preAction;
    }

    public String getPreActionClass(boolean resolvePaths) {
        // The stored string is never returned directly; it always goes through resolveValue with
        // the caller's flag.
        return resolveValue(preActionClass, resolvePaths);
    }

    public void setPreActionClass(String preActionClass) {
        firePropertyChange(PRE_ACTION_CLASS_ATTRIBUTE, this.preActionClass, preActionClass);
        this.preActionClass = preActionClass;
    }

    public boolean isPostAction() {
        return postAction;
    }

    public void setPostAction(boolean postAction) {
        firePropertyChange(POST_ACTION_ATTRIBUTE, this.postAction, postAction);
        this.postAction = postAction;
    }

    public String getPostActionClass(boolean resolvePaths) {
        return resolveValue(postActionClass, resolvePaths);
    }

    public void setPostActionClass(String postActionClass) {
        firePropertyChange(POST_ACTION_CLASS_ATTRIBUTE, this.postActionClass, postActionClass);
        this.postActionClass = postActionClass;
    }

    public boolean isPreUninstallAction() {
        return preUninstallAction;
    }

    public void setPreUninstallAction(boolean preUninstallAction) {
        firePropertyChange(PRE_UNINSTALL_ACTION_ATTRIBUTE, this.preUninstallAction, preUninstallAction);
        this.preUninstallAction = preUninstallAction;
    }

    public String getPreUninstallActionClass(boolean resolvePaths) {
        return resolveValue(preUninstallActionClass, resolvePaths);
    }

    public void setPreUninstallActionClass(String preUninstallActionClass) {
        firePropertyChange(PRE_UNINSTALL_ACTION_CLASS_ATTRIBUTE, this.preUninstallActionClass, preUninstallActionClass);
        this.preUninstallActionClass = preUninstallActionClass;
    }

    public boolean isPostUninstallAction() {
        return postUninstallAction;
    }

    public void setPostUninstallAction(boolean postUninstallAction) {
        firePropertyChange(POST_UNINSTALL_ACTION_ATTRIBUTE, this.postUninstallAction, postUninstallAction);
        this.postUninstallAction = postUninstallAction;
    }

    public String getPostUninstallActionClass(boolean resolvePaths) {
        return resolveValue(postUninstallActionClass, resolvePaths);
    }

    public void setPostUninstallActionClass(String postUninstallActionClass) {
        firePropertyChange(POST_UNINSTALL_ACTION_CLASS_ATTRIBUTE, this.postUninstallActionClass, postUninstallActionClass);
        this.postUninstallActionClass = postUninstallActionClass;
    }

    public boolean isInitHandler() {
        return initHandler;
    }

    public void setInitHandler(boolean initHandler) {
        firePropertyChange(INIT_HANDLER_ATTRIBUTE, this.initHandler, initHandler);
        this.initHandler = initHandler;
    }

    public String getInitHandlerClass(boolean resolvePaths) {
        return resolveValue(initHandlerClass, resolvePaths);
    }

    public void setInitHandlerClass(String initHandlerClass) {
        firePropertyChange(INIT_HANDLER_CLASS_ATTRIBUTE, this.initHandlerClass, initHandlerClass);
        this.initHandlerClass = initHandlerClass;
    }

    public boolean isDirectoryValidator() {
        return directoryValidator;
    }

    public void setDirectoryValidator(boolean directoryValidator) {
        firePropertyChange(DIRECTORY_VALIDATOR_ATTRIBUTE, this.directoryValidator, directoryValidator);
        this.directoryValidator = directoryValidator;
    }

    public String getDirectoryValidatorClass(boolean resolvePaths) {
        return resolveValue(directoryValidatorClass, resolvePaths);
    }

    public void setDirectoryValidatorClass(String directoryValidatorClass) {
        firePropertyChange(DIRECTORY_VALIDATOR_CLASS_ATTRIBUTE, this.directoryValidatorClass, directoryValidatorClass);
        this.directoryValidatorClass = directoryValidatorClass;
    }

    public boolean isInstallationHandler() {
        return installationHandler;
    }

    public void setInstallationHandler(boolean installationHandler) {
        firePropertyChange(INSTALLATION_HANDLER_ATTRIBUTE, this.installationHandler, installationHandler);
        this.installationHandler = installationHandler;
    }

    /**
     * Same pattern as the other class getters: the stored value goes through resolveValue with the
     * given flag.
     */
    public String getInstallationHandlerClass(boolean resolvePath) {
        return resolveValue(installationHandlerClass, resolvePath);
    }

    public void setInstallationHandlerClass(String installationHandlerClass) {
        firePropertyChange(INSTALLATION_HANDLER_CLASS_ATTRIBUTE, this.installationHandlerClass, installationHandlerClass);
        this.installationHandlerClass = installationHandlerClass;
    }

    public void save(Element root) {
        // Every attribute is written on each save, including flags that are off and class names
        // that are empty.
        Element e = new Element(CUSTOM_CODE_ELEMENT);

        e.setAttribute(PRE_ACTION_ATTRIBUTE, String.valueOf(preAction));
        e.setAttribute(PRE_ACTION_CLASS_ATTRIBUTE, preActionClass);
        e.setAttribute(POST_ACTION_ATTRIBUTE, String.valueOf(postAction));
        // String.valueOf on a non-null string yields that same text, so these lines write the
        // stored class names unchanged.
        e.setAttribute(POST_ACTION_CLASS_ATTRIBUTE, String.valueOf(postActionClass));
        e.setAttribute(PRE_UNINSTALL_ACTION_ATTRIBUTE, String.valueOf(preUninstallAction));
        e.setAttribute(PRE_UNINSTALL_ACTION_CLASS_ATTRIBUTE, String.valueOf(preUninstallActionClass));
        e.setAttribute(POST_UNINSTALL_ACTION_ATTRIBUTE, String.valueOf(postUninstallAction));
        e.setAttribute(POST_UNINSTALL_ACTION_CLASS_ATTRIBUTE, String.valueOf(postUninstallActionClass));
        e.setAttribute(INIT_HANDLER_ATTRIBUTE, String.valueOf(initHandler));
        e.setAttribute(INIT_HANDLER_CLASS_ATTRIBUTE, String.valueOf(initHandlerClass));
        e.setAttribute(DIRECTORY_VALIDATOR_ATTRIBUTE, String.valueOf(directoryValidator));
        e.setAttribute(DIRECTORY_VALIDATOR_CLASS_ATTRIBUTE, directoryValidatorClass);
        e.setAttribute(INSTALLATION_HANDLER_ATTRIBUTE, String.valueOf(installationHandler));
        e.setAttribute(INSTALLATION_HANDLER_CLASS_ATTRIBUTE, String.valueOf(installationHandlerClass));

        // Entries follow the attributes as children, in list order, each adding its own element to
        // e.
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            XMLBean contentBean = (XMLBean)iterator.next();
            contentBean.save(e);
        }

        // The element is attached only after all attributes and children are in place.
        root.addContent(e);
    }

    public void read(Element root) {
        // Only the list is cleared: if the element is missing, the flag and class fields keep
        // whatever values they held before.
        elements.clear();
        Element e = root.getChild(CUSTOM_CODE_ELEMENT);

        if (e != null) {
            readAttributes(e);

            // Every child is offered to createBean; a name other than file, directory or archive
            // yields null and that child is skipped.
            for (Iterator i = e.getChildren().iterator(); i.hasNext();) {
                Element c = (Element) i.next();
                XMLBean bean = createBean(c);
                if (bean != null) {
                    elements.add(bean);
                }
            }
        }
    }

    /**
     * Each field is read with its current value as the default, so an attribute absent from e
     * leaves that field unchanged.
     */
    public void readAttributes(Element e) {
        preAction = readAttribute(e, PRE_ACTION_ATTRIBUTE, preAction);
        preActionClass = readAttribute(e, PRE_ACTION_CLASS_ATTRIBUTE, preActionClass);
        postAction = readAttribute(e, POST_ACTION_ATTRIBUTE, postAction);
        postActionClass = readAttribute(e, POST_ACTION_CLASS_ATTRIBUTE, postActionClass);
        preUninstallAction = readAttribute(e, PRE_UNINSTALL_ACTION_ATTRIBUTE, preUninstallAction);
        preUninstallActionClass = readAttribute(e, PRE_UNINSTALL_ACTION_CLASS_ATTRIBUTE, preUninstallActionClass);
        postUninstallAction = readAttribute(e, POST_UNINSTALL_ACTION_ATTRIBUTE, postUninstallAction);
        postUninstallActionClass = readAttribute(e, POST_UNINSTALL_ACTION_CLASS_ATTRIBUTE, postUninstallActionClass);
        initHandler = readAttribute(e, INIT_HANDLER_ATTRIBUTE, initHandler);
        initHandlerClass = readAttribute(e, INIT_HANDLER_CLASS_ATTRIBUTE, initHandlerClass);

        // "locationValidator" attributes are read first; the "directoryValidator" ones override them when present
        directoryValidator = readAttribute(e, "locationValidator", directoryValidator);
        directoryValidatorClass = readAttribute(e, "locationValidatorClass", directoryValidatorClass);
        directoryValidator = readAttribute(e, DIRECTORY_VALIDATOR_ATTRIBUTE, directoryValidator);
        directoryValidatorClass = readAttribute(e, DIRECTORY_VALIDATOR_CLASS_ATTRIBUTE, directoryValidatorClass);

        installationHandler = readAttribute(e, INSTALLATION_HANDLER_ATTRIBUTE, installationHandler);
        installationHandlerClass = readAttribute(e, INSTALLATION_HANDLER_CLASS_ATTRIBUTE, installationHandlerClass);
    }

    /**
     * Picks the entry type from the element name and lets it read its own data, e.g. a child named
     * "archive" becomes an ArchiveEntry filled from that child; an unknown name returns null
     * without reading.
     */
    private XMLBean createBean(Element element) {
        XMLBean result = null;
        String nodeName = element.getName();
        if (nodeName.equals(FILE_ELEMENT)) {
            result = new FileEntry(getRootConfig());
        } else if (nodeName.equals(DIRECTORY_ELEMENT)) {
            result = new DirectoryEntry(getRootConfig());
        } else if (nodeName.equals(ARCHIVE_ELEMENT)) {
            result = new ArchiveEntry(getRootConfig());
        }

        if (result != null) {
            result.read(element);
        }

        return result;
    }

    /**
     * Each entry's unresolved location, from getLocation(false), is replaced by
     * InstallerProject.resolveRelativePath applied to it with the old and new project directories;
     * the cast holds for every entry read builds.
     */
    public void remapPaths(File oldProjectDir, File newProjectDir) {
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            LocationEntry locationEntry = (LocationEntry)iterator.next();
            locationEntry.setLocation(InstallerProject.resolveRelativePath(locationEntry.getLocation(false), oldProjectDir, newProjectDir));
        }
    }
}
