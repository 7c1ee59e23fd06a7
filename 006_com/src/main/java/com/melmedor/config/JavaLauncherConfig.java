/*
 * Holds a project's Java launch settings, such as main class, VM parameters, arguments, VM version
 * bounds and search order, class path and native library directories. It stores them as attributes
 * and children of a java element. Setters fire a property change before storing the new value, and
 * addChangeListener registers the listener on this node and on all three sub-models, so edits
 * anywhere reach it. When project defaults are given, the version, beta, JDK-only and VM-search
 * getters answer from the defaults, while the setters, save and read still work on this node's own
 * fields.
 */
package com.melmedor.config;

import com.melmedor.config.model.ClassPath;
import com.melmedor.config.model.NativeLibraryDirectories;
import com.melmedor.config.model.SearchSequence;

import java.beans.PropertyChangeListener;

import org.jdom.Element;

public class JavaLauncherConfig extends ConfigNode {
  public static final String MAIN_CLASS_ATTR = "mainClass";
  public static final String VM_PARAMETERS_ATTR = "vmParameters";
  public static final String ARGUMENTS_ATTR = "arguments";
  public static final String ALLOW_VM_PASSTHROUGH_ATTR = "allowVMPassthroughParameters";
  public static final String MIN_VERSION_ATTR = "minVersion";
  public static final String MAX_VERSION_ATTR = "maxVersion";
  public static final String NATIVE_LIBRARY_DIRS_ATTR = "nativeLibraryDirs";
  public static final String PREFERRED_VM_ATTR = "preferredVM";
  public static final String ALLOW_BETA_VM_ATTR = "allowBetaVM";
  public static final String JDK_ONLY_ATTR = "jdkOnly";

  private static final String JAVA_ELEMENT = "java";

  private String mainClass = "";
  private String vmParameters = "";
  private String arguments = "";
  private boolean allowVMPassthroughParameters = true;
  private String minVersion = "";
  private String maxVersion = "";
  private String preferredVM = "";
  private boolean allowBetaVM = false;
  private boolean jdkOnly = false;

  /**
   * Field initializers run after the ConfigNode constructor returns, so getRootConfig already
   * gives the config passed in.
   */
  private SearchSequence vmSelection = new SearchSequence(getRootConfig());
  private ClassPath classPath = new ClassPath(getRootConfig());
  private NativeLibraryDirectories nativeLibraryDirectories = new NativeLibraryDirectories(getRootConfig());

  /**
   * Null when the one-argument constructor is used; every getter then answers from this node.
   */
  private ProjectConfig2.ProjectDefaults defaults;

  public JavaLauncherConfig(ProjectConfig rootConfig) {
    super(rootConfig);
  }

  public JavaLauncherConfig(ProjectConfig rootConfig, ProjectConfig2.ProjectDefaults defaults) {
    this(rootConfig);
    this.defaults = defaults;
  }

  public void addChangeListener(PropertyChangeListener listener) {
    // The same listener goes on each sub-model, so removeChangeListener must undo all four
    // registrations to stop events.
    addPropertyChangeListener(listener);
    vmSelection.addPropertyChangeListener(listener);
    classPath.addPropertyChangeListener(listener);
    nativeLibraryDirectories.addPropertyChangeListener(listener);
  }

  public void removeChangeListener(PropertyChangeListener listener) {
    removePropertyChangeListener(listener);
    vmSelection.removePropertyChangeListener(listener);
    classPath.removePropertyChangeListener(listener);
    nativeLibraryDirectories.removePropertyChangeListener(listener);
  }

  public String getMainClass(boolean resolve) {
    return resolveValue(mainClass, resolve);
  }

  public void setMainClass(String mainClass) {
    // Firing before assigning means a listener that calls the getter during the event still sees
    // the old value.
    firePropertyChange(MAIN_CLASS_ATTR, this.mainClass, mainClass);
    this.mainClass = mainClass;
  }

  public String getVmParameters(boolean resolve) {
    return resolveValue(vmParameters, resolve);
  }

  public void setVmParameters(String vmParameters) {
    firePropertyChange(VM_PARAMETERS_ATTR, this.vmParameters, vmParameters);
    this.vmParameters = vmParameters;
  }

  public String getPreferredVM() {
    return preferredVM;
  }

  public void setPreferredVM(String preferredVM) {
    firePropertyChange(PREFERRED_VM_ATTR, this.preferredVM, preferredVM);
    this.preferredVM = preferredVM;
  }

  public String getArguments(boolean resolve) {
    return resolveValue(arguments, resolve);
  }

  public void setArguments(String arguments) {
    firePropertyChange(ARGUMENTS_ATTR, this.arguments, arguments);
    this.arguments = arguments;
  }

  public boolean isAllowVMPassthroughParameters() {
    return allowVMPassthroughParameters;
  }

  public void setAllowVMPassthroughParameters(boolean allowVMPassthroughParameters) {
    firePropertyChange(ALLOW_VM_PASSTHROUGH_ATTR, this.allowVMPassthroughParameters, allowVMPassthroughParameters);
    this.allowVMPassthroughParameters = allowVMPassthroughParameters;
  }

  public String getMinVersion(boolean resolve) {
    // With defaults present, the local minVersion is ignored here, even though setMinVersion still
    // changes it and fires an event.
    return defaults != null ? defaults.getMinVersion(resolve) : resolveValue(minVersion, resolve);
  }

  public void setMinVersion(String minVersion) {
    firePropertyChange(MIN_VERSION_ATTR, this.minVersion, minVersion);
    this.minVersion = minVersion;
  }

  public String getMaxVersion(boolean resolve) {
    return defaults != null ? defaults.getMaxVersion(resolve) : resolveValue(maxVersion, resolve);
  }

  public void setMaxVersion(String maxVersion) {
    firePropertyChange(MAX_VERSION_ATTR, this.maxVersion, maxVersion);
    this.maxVersion = maxVersion;
  }

  public boolean isAllowBetaVM() {
    // allowBetaVM and jdkOnly follow the same rule: defaults win when present.
    return defaults != null ? defaults.isAllowBetaVM() : allowBetaVM;
  }

  public void setAllowBetaVM(boolean allowBetaVM) {
    firePropertyChange(ALLOW_BETA_VM_ATTR, this.allowBetaVM, allowBetaVM);
    this.allowBetaVM = allowBetaVM;
  }

  public boolean isJdkOnly() {
    return defaults != null ? defaults.isJdkOnly() : jdkOnly;
  }

  public void setJdkOnly(boolean jdkOnly) {
    firePropertyChange(JDK_ONLY_ATTR, this.jdkOnly, jdkOnly);
    this.jdkOnly = jdkOnly;
  }

  public SearchSequence getVmSelection() {
    // Unlike the class path and the native library directories, the VM search order can come from
    // defaults; save and read always use this node's own sequence.
    return defaults != null ? defaults.getVmSelection() : vmSelection;
  }

  public ClassPath getClassPath() {
    return classPath;
  }

  public NativeLibraryDirectories getNativeLibraryDirectories() {
    return nativeLibraryDirectories;
  }

  public void save(Element parent) {
    Element javaElement = new Element(JAVA_ELEMENT);

    // Writes the local fields, not the values the getters return, so values from defaults are
    // never saved into this element.
    javaElement.setAttribute(MAIN_CLASS_ATTR, mainClass);
    javaElement.setAttribute(VM_PARAMETERS_ATTR, vmParameters);
    javaElement.setAttribute(ARGUMENTS_ATTR, arguments);
    // Booleans are stored as "true" or "false" through String.valueOf.
    javaElement.setAttribute(ALLOW_VM_PASSTHROUGH_ATTR, String.valueOf(allowVMPassthroughParameters));
    javaElement.setAttribute(MIN_VERSION_ATTR, minVersion);
    javaElement.setAttribute(MAX_VERSION_ATTR, maxVersion);
    javaElement.setAttribute(PREFERRED_VM_ATTR, preferredVM);
    javaElement.setAttribute(ALLOW_BETA_VM_ATTR, String.valueOf(allowBetaVM));
    javaElement.setAttribute(JDK_ONLY_ATTR, String.valueOf(jdkOnly));

    vmSelection.save(javaElement);
    classPath.save(javaElement);
    nativeLibraryDirectories.save(javaElement);

    parent.addContent(javaElement);
  }

  public void read(Element parent) {
    Element javaElement = parent.getChild(JAVA_ELEMENT);
    // A missing java element leaves every value unchanged.
    if (javaElement != null) {

      // Each call passes the current value as the third argument of readAttribute. Fields are
      // assigned directly, so reading fires no property changes from this node.
      mainClass = readAttribute(javaElement, MAIN_CLASS_ATTR, mainClass);
      vmParameters = readAttribute(javaElement, VM_PARAMETERS_ATTR, vmParameters);
      arguments = readAttribute(javaElement, ARGUMENTS_ATTR, arguments);
      allowVMPassthroughParameters = readAttribute(javaElement, ALLOW_VM_PASSTHROUGH_ATTR, allowVMPassthroughParameters);
      minVersion = readAttribute(javaElement, MIN_VERSION_ATTR, minVersion);
      maxVersion = readAttribute(javaElement, MAX_VERSION_ATTR, maxVersion);
      preferredVM = readAttribute(javaElement, PREFERRED_VM_ATTR, preferredVM);
      allowBetaVM = readAttribute(javaElement, ALLOW_BETA_VM_ATTR, allowBetaVM);
      jdkOnly = readAttribute(javaElement, JDK_ONLY_ATTR, jdkOnly);

      // Sub-models read from inside the java element, which is where save wrote them.
      vmSelection.read(javaElement);
      classPath.read(javaElement);
      nativeLibraryDirectories.read(javaElement);
    }
  }
}
