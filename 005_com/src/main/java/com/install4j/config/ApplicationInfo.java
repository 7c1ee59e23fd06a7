package com.install4j.config;

import com.common.config.JavaSettings;
import com.common.config.LauncherOptions;
import com.common.config.VariableException;
import com.common.config.elements.StartupType;
import com.common.launcher.model.SearchSequence;
import com.common.model.project.LanguageSet;
import com.common.util.html.HtmlEscape;
import com.framework.beans.InstallerContext2;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.common.ChangeTracker;
import com.install4j.ide.JavaRuntimeType;
import com.install4j.ide.JdkSettings;
import com.install4j.project.variable.VariableList;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.UUID;

import org.jdom.Element;

/**
 * The general settings of a project: the application's names, version, publisher and ID, the Java
 * versions it runs on, the JDK the IDE uses for it, compression and project file options, its
 * languages and compiler variables. Kept in the "application" element of the project file; the
 * name inherited from LauncherOptions is the short name, which launchers take over.
 */
public class ApplicationInfo extends LauncherOptions {
    private static final String ELEMENT = "application";

    private transient InstallerContext2 context;
    private transient PropertyChangeSupport changeSupport;
    private transient ChangeTracker changeTracker;

    private String fullName = "";
    private String version = "1.0";
    private String publisher = "";
    private String publisherUrl = "";
    private String description = "";
    private String applicationId = "";
    private String macSignature = "????";
    private String rpmGroup = "Applications";
    private String packager = "";
    private String installDir = "";
    private String mediaFilePattern = "${compiler:sys.shortName}_${compiler:sys.platform}_${compiler:sys.version}";
    private String workDirName = ".";
    private String executableName = "";
    private String directoryName = "";
    private StartupType startupType = new StartupType("gui");
    private boolean singleInstance;

    private String minJavaVersion = "1.5";
    private String maxJavaVersion = "";
    private boolean allowBeta;
    private String javaVersionPolicy = "";
    private JavaSettings.VersionFilter javaVersionFilter = new JavaSettings.VersionFilter();
    private SearchSequence jreSearchSequence = new SearchSequence();
    private JavaRuntimeType designTimeJdkType = JavaRuntimeType.RUNTIME_JRE;
    private String designTimeJdkName = "";

    private int compressionLevel = 6;
    private boolean compressionEnabled = true;
    private boolean lzmaCompression;
    private boolean pack200Compression;
    private boolean excludeSignedJars = true;
    private boolean fastMode;
    private boolean strictNames;

    private boolean autoSave;
    private boolean createBackups = true;
    private boolean makePathsRelative = true;

    private LanguageSet languageSet = new LanguageSet();
    private VariableList variableList;

    public ApplicationInfo(InstallerContext2 context) {
        this.context = context;
        this.variableList = new VariableList(context);
        applicationId = createApplicationId();
    }

    private static String createApplicationId() {
        String id = UUID.randomUUID().toString().replace("-", "");
        return id.substring(0, 4) + "-" + id.substring(4, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16);
    }

    @Override
    protected String resolve(String value, boolean resolve) {
        if (!resolve || value == null || context == null || context.getVariableResolver() == null) {
            return value;
        }
        try {
            return context.getVariableResolver().resolveVariables(value, false);
        } catch (VariableException e) {
            return value;
        }
    }

    // listeners and change tracking

    private PropertyChangeSupport support() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    public void addChangeListener(PropertyChangeListener listener) {
        support().addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        support().removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        addChangeListener(listener);
    }

    /**
     * While a tracker is set, every setter reports its old and new value to it.
     */
    public void startChangeTracking(ChangeTracker changeTracker) {
        this.changeTracker = changeTracker;
    }

    public void stopChangeTracking(ChangeTracker changeTracker) {
        if (this.changeTracker == changeTracker) {
            this.changeTracker = null;
        }
    }

    private void changed(String name, Object oldValue, Object newValue) {
        if (changeTracker != null) {
            changeTracker.valueSet(oldValue, newValue);
        }
        support().firePropertyChange(name, oldValue, newValue);
    }

    // names

    public String getFullName(boolean resolve) {
        return resolve(fullName, resolve);
    }

    public void setFullName(String fullName) {
        String old = this.fullName;
        this.fullName = fullName;
        changed("name", old, fullName);
    }

    public String getApplicationName() {
        return fullName;
    }

    public String getApplicationName(boolean resolve) {
        return getFullName(resolve);
    }

    public String getShortName(boolean resolve) {
        return getName(resolve);
    }

    public void setShortName(String shortName) {
        String old = getName(false);
        setName(shortName);
        changed("shortName", old, shortName);
    }

    public String getVersion(boolean resolve) {
        return resolve(version, resolve);
    }

    public void setVersion(String version) {
        String old = this.version;
        this.version = version;
        changed("version", old, version);
    }

    public String getPublisher(boolean resolve) {
        return resolve(publisher, resolve);
    }

    public String getPublisherName(boolean resolve) {
        return getPublisher(resolve);
    }

    public void setPublisher(String publisher) {
        String old = this.publisher;
        this.publisher = publisher;
        changed("publisher", old, publisher);
    }

    public String getPublisherUrl(boolean resolve) {
        return resolve(publisherUrl, resolve);
    }

    public void setPublisherUrl(String publisherUrl) {
        String old = this.publisherUrl;
        this.publisherUrl = publisherUrl;
        changed("publisherURL", old, publisherUrl);
    }

    public String getDescription(boolean resolve) {
        return resolve(description, resolve);
    }

    public String getDescriptionText(boolean resolve) {
        return getDescription(resolve);
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        changed("description", old, description);
    }

    public String getApplicationId(boolean resolve) {
        return resolve(applicationId, resolve);
    }

    public String getAppId(boolean resolve) {
        return getApplicationId(resolve);
    }

    public void setAppId(String applicationId) {
        String old = this.applicationId;
        this.applicationId = applicationId;
        changed("applicationId", old, applicationId);
    }

    public void regenerateApplicationId() {
        setAppId(createApplicationId());
    }

    public void generateNewAppId() {
        regenerateApplicationId();
    }

    public String getMacSignature(boolean resolve) {
        return resolve(macSignature, resolve);
    }

    public String getGroup(boolean resolve) {
        return resolve(rpmGroup, resolve);
    }

    public String getPackager(boolean resolve) {
        return resolve(packager, resolve);
    }

    // installation directory and media file names

    public String getDefaultInstallDir(boolean resolve) {
        return resolve(installDir.length() > 0 ? installDir : getName(false), resolve);
    }

    public String getApplicationFolder(boolean resolve) {
        return getDefaultInstallDir(resolve);
    }

    public String getDefaultBundleDir(boolean resolve) {
        return getDefaultInstallDir(resolve);
    }

    public String getDefaultMediaFilePattern(boolean resolve) {
        return resolve(mediaFilePattern, resolve);
    }

    public boolean isStrictNames() {
        return strictNames;
    }

    // what launchers take over

    public String getWorkDirName(boolean resolve) {
        return resolve(workDirName, resolve);
    }

    public String getExecutableName(boolean resolve) {
        return resolve(executableName.length() > 0 ? executableName : getName(false), resolve);
    }

    public String getDirectoryName(boolean resolve) {
        return resolve(directoryName, resolve);
    }

    public StartupType getStartupType() {
        return startupType;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    // Java versions

    public String getMinJavaVersion(boolean resolve) {
        return resolve(minJavaVersion, resolve);
    }

    public String getMinimumJavaVersion(boolean resolve) {
        return getMinJavaVersion(resolve);
    }

    public String getJavaMinVersion(boolean resolve) {
        return getMinJavaVersion(resolve);
    }

    public void setMinJavaVersion(String minJavaVersion) {
        String old = this.minJavaVersion;
        this.minJavaVersion = minJavaVersion;
        changed("minVersion", old, minJavaVersion);
    }

    public String getMaxJavaVersion(boolean resolve) {
        return resolve(maxJavaVersion, resolve);
    }

    public String getJavaMaxVersion(boolean resolve) {
        return getMaxJavaVersion(resolve);
    }

    public void setMaxJavaVersion(String maxJavaVersion) {
        String old = this.maxJavaVersion;
        this.maxJavaVersion = maxJavaVersion;
        changed("maxVersion", old, maxJavaVersion);
    }

    public boolean isAllowBeta() {
        return allowBeta;
    }

    public void setAllowBeta(boolean allowBeta) {
        boolean old = this.allowBeta;
        this.allowBeta = allowBeta;
        changed("allowBeta", Boolean.valueOf(old), Boolean.valueOf(allowBeta));
    }

    public String getJavaVersionPolicy() {
        return javaVersionPolicy;
    }

    public JavaSettings.VersionFilter getJavaVersionFilter() {
        return javaVersionFilter;
    }

    public SearchSequence getJreSearchSequence() {
        return jreSearchSequence;
    }

    // the JDK of the IDE for this project

    public JavaRuntimeType getDesignTimeJdkType() {
        return designTimeJdkType;
    }

    public JavaRuntimeType getJavaRuntimeType() {
        return designTimeJdkType;
    }

    public void setDesignTimeJdkType(JavaRuntimeType designTimeJdkType) {
        JavaRuntimeType old = this.designTimeJdkType;
        this.designTimeJdkType = designTimeJdkType;
        changed("jdkMode", old, designTimeJdkType);
    }

    public String getDesignTimeJdkName() {
        return designTimeJdkName;
    }

    public void setDesignTimeJdkName(String designTimeJdkName) {
        String old = this.designTimeJdkName;
        this.designTimeJdkName = designTimeJdkName;
        changed("jdkName", old, designTimeJdkName);
    }

    /**
     * The configured JDK of that name; null when the IDE's own runtime is used or no JDK of that
     * name is configured.
     */
    public JdkSettings getJdkSettings() {
        if (designTimeJdkType != JavaRuntimeType.JDK) {
            return null;
        }
        List<JdkSettings> jdks = CommonSettings.getInstance().getJdks();
        for (JdkSettings jdk : jdks) {
            if (designTimeJdkName.equals(jdk.getId())) {
                return jdk;
            }
        }
        return null;
    }

    // compression

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public int getZipCompressionLevel() {
        return compressionLevel;
    }

    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public boolean isLzmaCompression() {
        return lzmaCompression;
    }

    public boolean isPack200Compression() {
        return pack200Compression;
    }

    public boolean isExcludeSignedJars() {
        return excludeSignedJars;
    }

    public boolean isFastMode() {
        return fastMode;
    }

    // project file options

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        boolean old = this.autoSave;
        this.autoSave = autoSave;
        changed("autoSave", Boolean.valueOf(old), Boolean.valueOf(autoSave));
    }

    public boolean isCreateBackups() {
        return createBackups;
    }

    public boolean isCreateBackup() {
        return createBackups;
    }

    public void setCreateBackups(boolean createBackups) {
        boolean old = this.createBackups;
        this.createBackups = createBackups;
        changed("backupOnSave", Boolean.valueOf(old), Boolean.valueOf(createBackups));
    }

    public boolean isMakePathsRelative() {
        return makePathsRelative;
    }

    public boolean isRelativePaths() {
        return makePathsRelative;
    }

    public void setMakePathsRelative(boolean makePathsRelative) {
        boolean old = this.makePathsRelative;
        this.makePathsRelative = makePathsRelative;
        changed("convertPathsOnSave", Boolean.valueOf(old), Boolean.valueOf(makePathsRelative));
    }

    // languages and variables

    public LanguageSet getLanguageSet() {
        return languageSet;
    }

    public LanguageSet getLocalization() {
        return languageSet;
    }

    public LanguageSet getLanguageSettings() {
        return languageSet;
    }

    public VariableList getVariableList() {
        return variableList;
    }

    public VariableList getVariableSettings() {
        return variableList;
    }

    /**
     * The general settings hold no file paths, so moving the project file leaves them as they
     * are.
     */
    public void updatePaths(File destDir, File sourceDir) {
    }

    // XML

    public void readXml(Element parent) {
        Element element = parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        fullName = value(element, "name", fullName);
        setName(value(element, "shortName", getName(false)));
        version = value(element, "version", version);
        publisher = value(element, "publisher", publisher);
        publisherUrl = value(element, "publisherWeb", publisherUrl);
        description = value(element, "description", description);
        applicationId = value(element, "applicationId", applicationId);
        macSignature = value(element, "macSignature", macSignature);
        rpmGroup = value(element, "rpmGroup", rpmGroup);
        packager = value(element, "packager", packager);
        installDir = value(element, "installDir", installDir);
        mediaFilePattern = value(element, "mediaFilePattern", mediaFilePattern);
        workDirName = value(element, "workDir", workDirName);
        executableName = value(element, "executableName", executableName);
        directoryName = value(element, "directoryName", directoryName);
        startupType = new StartupType(value(element, "startupType", startupType.getName()));
        singleInstance = Boolean.parseBoolean(value(element, "singleInstance", String.valueOf(singleInstance)));
        minJavaVersion = value(element, "minVersion", minJavaVersion);
        maxJavaVersion = value(element, "maxVersion", maxJavaVersion);
        allowBeta = Boolean.parseBoolean(value(element, "allowBeta", String.valueOf(allowBeta)));
        javaVersionPolicy = value(element, "javaVersionPolicy", javaVersionPolicy);
        designTimeJdkType = JavaRuntimeType.JDK.getKey().equals(value(element, "jdkMode", designTimeJdkType.getKey())) ? JavaRuntimeType.JDK : JavaRuntimeType.RUNTIME_JRE;
        designTimeJdkName = value(element, "jdkName", designTimeJdkName);
        compressionLevel = intValue(value(element, "compression", String.valueOf(compressionLevel)), compressionLevel);
        compressionEnabled = Boolean.parseBoolean(value(element, "compressionEnabled", String.valueOf(compressionEnabled)));
        lzmaCompression = Boolean.parseBoolean(value(element, "lzmaCompression", String.valueOf(lzmaCompression)));
        pack200Compression = Boolean.parseBoolean(value(element, "pack200Compression", String.valueOf(pack200Compression)));
        excludeSignedJars = Boolean.parseBoolean(value(element, "excludeSignedFromPacking", String.valueOf(excludeSignedJars)));
        fastMode = Boolean.parseBoolean(value(element, "fastMode", String.valueOf(fastMode)));
        strictNames = Boolean.parseBoolean(value(element, "strictNames", String.valueOf(strictNames)));
        autoSave = Boolean.parseBoolean(value(element, "autoSave", String.valueOf(autoSave)));
        createBackups = Boolean.parseBoolean(value(element, "backupOnSave", String.valueOf(createBackups)));
        makePathsRelative = Boolean.parseBoolean(value(element, "convertPathsOnSave", String.valueOf(makePathsRelative)));
        languageSet.setSkipLanguageDialog(Boolean.parseBoolean(value(element, "skipLanguageDialog", String.valueOf(languageSet.isSkipLanguageDialog()))));
        javaVersionFilter.getVersions().clear();
        for (Object child : element.getChildren("javaVersion")) {
            javaVersionFilter.getVersions().add(((Element)child).getTextTrim());
        }
        Element searchSequenceElement = element.getChild("searchSequence");
        if (searchSequenceElement != null) {
            jreSearchSequence.getEntries().clear();
            for (Object child : searchSequenceElement.getChildren("directory")) {
                SearchSequence.JreSearchEntry entry = new SearchSequence.JreSearchEntry(context);
                entry.setPath(value((Element)child, "location", ""));
                entry.setEnabled(Boolean.parseBoolean(value((Element)child, "enabled", "true")));
                jreSearchSequence.getEntries().add(entry);
            }
        }
        variableList.readXml(element);
    }

    public void writeXml(Element parent) {
        Element element = new Element(ELEMENT);
        element.setAttribute("name", fullName);
        element.setAttribute("shortName", getName(false));
        element.setAttribute("version", version);
        element.setAttribute("publisher", publisher);
        element.setAttribute("publisherWeb", publisherUrl);
        element.setAttribute("description", description);
        element.setAttribute("applicationId", applicationId);
        element.setAttribute("macSignature", macSignature);
        element.setAttribute("rpmGroup", rpmGroup);
        element.setAttribute("packager", packager);
        element.setAttribute("installDir", installDir);
        element.setAttribute("mediaFilePattern", mediaFilePattern);
        element.setAttribute("workDir", workDirName);
        element.setAttribute("executableName", executableName);
        element.setAttribute("directoryName", directoryName);
        element.setAttribute("startupType", startupType.getName());
        element.setAttribute("singleInstance", String.valueOf(singleInstance));
        element.setAttribute("minVersion", minJavaVersion);
        element.setAttribute("maxVersion", maxJavaVersion);
        element.setAttribute("allowBeta", String.valueOf(allowBeta));
        element.setAttribute("javaVersionPolicy", javaVersionPolicy);
        element.setAttribute("jdkMode", designTimeJdkType.getKey());
        element.setAttribute("jdkName", designTimeJdkName);
        element.setAttribute("compression", String.valueOf(compressionLevel));
        element.setAttribute("compressionEnabled", String.valueOf(compressionEnabled));
        element.setAttribute("lzmaCompression", String.valueOf(lzmaCompression));
        element.setAttribute("pack200Compression", String.valueOf(pack200Compression));
        element.setAttribute("excludeSignedFromPacking", String.valueOf(excludeSignedJars));
        element.setAttribute("fastMode", String.valueOf(fastMode));
        element.setAttribute("strictNames", String.valueOf(strictNames));
        element.setAttribute("autoSave", String.valueOf(autoSave));
        element.setAttribute("backupOnSave", String.valueOf(createBackups));
        element.setAttribute("convertPathsOnSave", String.valueOf(makePathsRelative));
        element.setAttribute("skipLanguageDialog", String.valueOf(languageSet.isSkipLanguageDialog()));
        for (String javaVersion : javaVersionFilter.getVersions()) {
            element.addContent(new Element("javaVersion").setText(javaVersion));
        }
        // the JRE search sequence: the directories the launchers search for a Java runtime
        Element searchSequenceElement = new Element("searchSequence");
        for (Object entry : jreSearchSequence.getEntries()) {
            if (entry instanceof SearchSequence.JreSearchEntry) {
                searchSequenceElement.addContent(new Element("directory").setAttribute("location", ((SearchSequence.JreSearchEntry)entry).getPath())
                        .setAttribute("enabled", String.valueOf(((SearchSequence.JreSearchEntry)entry).isEnabled())));
            }
        }
        element.addContent(searchSequenceElement);
        variableList.writeXml(element);
        parent.addContent(element);
    }

    private static String value(Element element, String name, String defaultValue) {
        String value = element.getAttributeValue(name);
        return value == null ? defaultValue : value;
    }

    private static int intValue(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // report

    public void printHtml(PrintWriter writer, MainWindow mainWindow) {
        writer.println("<h2>General Settings</h2>");
        writer.println("<table>");
        row(writer, "Full name", fullName);
        row(writer, "Short name", getName(false));
        row(writer, "Version", version);
        row(writer, "Publisher", publisher);
        row(writer, "Publisher URL", publisherUrl);
        row(writer, "Application ID", applicationId);
        row(writer, "Minimum Java version", minJavaVersion);
        row(writer, "Maximum Java version", maxJavaVersion);
        writer.println("</table>");
    }

    private static void row(PrintWriter writer, String label, String value) {
        writer.println("<tr><td>" + HtmlEscape.escape(label) + "</td><td>" + HtmlEscape.escape(value) + "</td></tr>");
    }
}
