package com.install4j.model;

import com.core.model.AbstractModel;
import com.core.model.installer.LanguageSettings;
import com.framework.config.ConfigContext;
import com.install4j.beans.VariableStore;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.MainWindow;
import com.toolkit.base.html.HtmlEscaper;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

import org.jdom.Element;

/**
 * The application info of a project: the names, version and publisher of the application, the
 * Java versions it runs with, the build's compression options and how the project file is saved.
 * Its compiler variables are saved with it.
 */
public class ProjectSettings extends AbstractModel {
    private static final String ELEMENT = "application";
    private static final String JAVA_ELEMENT = "java";
    private static final String OPTIONS_ELEMENT = "options";
    private static final String DEFAULT_FILE_PATTERN = "${compiler:sys.shortName}_${compiler:sys.platform}_${compiler:sys.version}";

    private String appName = "";
    private String shortName = "";
    private String version = "1.0";
    private String publisher = "";
    private String publisherUrl = "";
    private String copyright = "";
    private String summary = "";
    private String license = "";
    private String applicationId = newId();
    private String macSignature = "????";
    private String installDir = "";
    private String mediaDir = "media";
    private String mediaFilePattern = DEFAULT_FILE_PATTERN;

    private String javaVersion = "";
    private String minVersion = "1.8";
    private String maxVersion = "";
    private boolean allowBeta;
    private String preferredJre = "";
    private boolean bundleJre;
    private String searchSequence = "registry,envVar:JAVA_HOME,envVar:JDK_HOME";
    private String vmOptions = "";

    private boolean autoSave;
    private boolean createBackupFiles = true;
    private boolean makePathsRelative = true;
    private boolean lzmaCompression;
    private boolean pack200Compression;
    private int compressionLevel = 6;
    private boolean singleInstance;
    private boolean sanitizeFileNames = true;
    private boolean skipSignedJars = true;

    private final VariableStore variables;
    private final LanguageSettings languageSettings;

    public ProjectSettings(ConfigContext context) {
        super(context);
        variables = new VariableStore(context);
        languageSettings = new LanguageSettings(context);
    }

    private static String newId() {
        // groups of four hex digits, e.g. "1a2b-3c4d-5e6f-7a8b"
        String hex = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        return hex.substring(0, 4) + "-" + hex.substring(4, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16);
    }

    public String getAppName(boolean resolve) {
        return resolveValue(appName, resolve);
    }

    public String getApplicationName(boolean resolve) {
        return getAppName(resolve);
    }

    public String getName() {
        return appName;
    }

    public void setAppName(String appName) {
        notifyChange("appName", this.appName, appName);
        this.appName = appName;
    }

    public String getShortName(boolean resolve) {
        return resolveValue(shortName, resolve);
    }

    public void setShortName(String shortName) {
        notifyChange("shortName", this.shortName, shortName);
        this.shortName = shortName;
    }

    public String getVersion(boolean resolve) {
        return resolveValue(version, resolve);
    }

    public String getApplicationVersion(boolean resolve) {
        return getVersion(resolve);
    }

    public void setVersion(String version) {
        notifyChange("version", this.version, version);
        this.version = version;
    }

    public String getAppVersion(boolean resolve) {
        return getVersion(resolve);
    }

    public String getPublisher(boolean resolve) {
        return resolveValue(publisher, resolve);
    }

    public String getPublisherName(boolean resolve) {
        return getPublisher(resolve);
    }

    public String getVendor(boolean resolve) {
        return getPublisher(resolve);
    }

    public void setPublisher(String publisher) {
        notifyChange("publisher", this.publisher, publisher);
        this.publisher = publisher;
    }

    public String getPublisherUrl(boolean resolve) {
        return resolveValue(publisherUrl, resolve);
    }

    public String getPublisherURL(boolean resolve) {
        return getPublisherUrl(resolve);
    }

    public void setPublisherUrl(String publisherUrl) {
        notifyChange("publisherUrl", this.publisherUrl, publisherUrl);
        this.publisherUrl = publisherUrl;
    }

    public String getCopyright(boolean resolve) {
        return resolveValue(copyright, resolve);
    }

    public void setCopyright(String copyright) {
        notifyChange("copyright", this.copyright, copyright);
        this.copyright = copyright;
    }

    /**
     * A one-line description of the application, for package headers such as RPM's.
     */
    public String getSummary(boolean resolve) {
        return resolveValue(summary, resolve);
    }

    public void setSummary(String summary) {
        notifyChange("summary", this.summary, summary);
        this.summary = summary;
    }

    /**
     * The name of the application's license, for package headers such as RPM's.
     */
    public String getLicense(boolean resolve) {
        return resolveValue(license, resolve);
    }

    public void setLicense(String license) {
        notifyChange("license", this.license, license);
        this.license = license;
    }

    /**
     * Identifies the application to installers of later versions and to add-on installers.
     */
    public String getApplicationId(boolean resolve) {
        return resolveValue(applicationId, resolve);
    }

    public void regenerateId() {
        String oldId = applicationId;
        applicationId = newId();
        notifyChange("applicationId", oldId, applicationId);
    }

    /**
     * The four-character creator code of the macOS bundles.
     */
    public String getMacSignature(boolean resolve) {
        return resolveValue(macSignature, resolve);
    }

    public void setMacSignature(String macSignature) {
        notifyChange("macSignature", this.macSignature, macSignature);
        this.macSignature = macSignature;
    }

    public String getInstallDir(boolean resolve) {
        return resolveValue(installDir, resolve);
    }

    public void setInstallDir(String installDir) {
        notifyChange("installDir", this.installDir, installDir);
        this.installDir = installDir;
    }

    /**
     * The directory the media files are written to, relative to the project file unless absolute.
     */
    public File getMediaDir() {
        return resolvePath(resolveValue(mediaDir, true), getContext());
    }

    public void setMediaDir(String mediaDir) {
        notifyChange("mediaDir", this.mediaDir, mediaDir);
        this.mediaDir = mediaDir;
    }

    public String getDefaultFilePattern(boolean resolve) {
        return resolveValue(mediaFilePattern, resolve);
    }

    public void setDefaultFilePattern(String mediaFilePattern) {
        notifyChange("mediaFilePattern", this.mediaFilePattern, mediaFilePattern);
        this.mediaFilePattern = mediaFilePattern;
    }

    public String getJavaVersion(boolean resolve) {
        return resolveValue(javaVersion, resolve);
    }

    public void setJavaVersion(String javaVersion) {
        notifyChange("javaVersion", this.javaVersion, javaVersion);
        this.javaVersion = javaVersion;
    }

    public String getMinVersion(boolean resolve) {
        return resolveValue(minVersion, resolve);
    }

    public String getMinJreVersion(boolean resolve) {
        return getMinVersion(resolve);
    }

    public void setMinVersion(String minVersion) {
        notifyChange("minVersion", this.minVersion, minVersion);
        this.minVersion = minVersion;
    }

    public void setMinJreVersion(String minVersion) {
        setMinVersion(minVersion);
    }

    public String getMaxVersion(boolean resolve) {
        return resolveValue(maxVersion, resolve);
    }

    public String getMaxJreVersion(boolean resolve) {
        return getMaxVersion(resolve);
    }

    public void setMaxVersion(String maxVersion) {
        notifyChange("maxVersion", this.maxVersion, maxVersion);
        this.maxVersion = maxVersion;
    }

    public void setMaxJreVersion(String maxVersion) {
        setMaxVersion(maxVersion);
    }

    /**
     * The major version of the minimum Java version: 8 for "1.8" or "1.8.0_20", 11 for "11.0.2";
     * 0 when it is no version.
     */
    public int getJavaMajorVersion() {
        String min = getMinVersion(true).trim();
        if (min.startsWith("1.")) {
            min = min.substring(2);
        }
        StringTokenizer tokenizer = new StringTokenizer(min, "._-");
        try {
            return tokenizer.hasMoreTokens() ? Integer.parseInt(tokenizer.nextToken()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isAllowBeta() {
        return allowBeta;
    }

    public void setAllowBeta(boolean allowBeta) {
        notifyBooleanChange("allowBeta", this.allowBeta, allowBeta);
        this.allowBeta = allowBeta;
    }

    public String getPreferredJre() {
        return preferredJre;
    }

    public void setPreferredJre(String preferredJre) {
        notifyChange("preferredJre", this.preferredJre, preferredJre);
        this.preferredJre = preferredJre;
    }

    public boolean isBundleJre() {
        return bundleJre;
    }

    public void setBundleJre(boolean bundleJre) {
        notifyBooleanChange("bundleJre", this.bundleJre, bundleJre);
        this.bundleJre = bundleJre;
    }

    /**
     * Where the launchers look for a Java runtime, in this order, for example "registry" or
     * "envVar:JAVA_HOME".
     */
    public List<String> getSearchSequence() {
        List<String> result = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(searchSequence, ",");
        while (tokenizer.hasMoreTokens()) {
            String entry = tokenizer.nextToken().trim();
            if (entry.length() > 0) {
                result.add(entry);
            }
        }
        return result;
    }

    public void setSearchSequence(List<String> sequence) {
        StringBuilder buffer = new StringBuilder();
        for (String entry : sequence) {
            if (buffer.length() > 0) {
                buffer.append(',');
            }
            buffer.append(entry);
        }
        notifyChange("searchSequence", this.searchSequence, buffer.toString());
        this.searchSequence = buffer.toString();
    }

    public String getVmOptions() {
        return vmOptions;
    }

    public void setVmOptions(String vmOptions) {
        notifyChange("vmOptions", this.vmOptions, vmOptions);
        this.vmOptions = vmOptions;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public boolean isAutoSaveEnabled() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        notifyBooleanChange("autoSave", this.autoSave, autoSave);
        this.autoSave = autoSave;
    }

    public boolean isCreateBackupFiles() {
        return createBackupFiles;
    }

    public boolean isBackupEnabled() {
        return createBackupFiles;
    }

    public void setCreateBackupFiles(boolean createBackupFiles) {
        notifyBooleanChange("createBackupFiles", this.createBackupFiles, createBackupFiles);
        this.createBackupFiles = createBackupFiles;
    }

    public boolean isMakePathsRelative() {
        return makePathsRelative;
    }

    public void setMakePathsRelative(boolean makePathsRelative) {
        notifyBooleanChange("makePathsRelative", this.makePathsRelative, makePathsRelative);
        this.makePathsRelative = makePathsRelative;
    }

    public boolean isLzmaCompression() {
        return lzmaCompression;
    }

    public void setLzmaCompression(boolean lzmaCompression) {
        notifyBooleanChange("lzmaCompression", this.lzmaCompression, lzmaCompression);
        this.lzmaCompression = lzmaCompression;
    }

    public boolean isPack200Compression() {
        return pack200Compression;
    }

    public boolean isPack200Enabled() {
        return pack200Compression;
    }

    public void setPack200Compression(boolean pack200Compression) {
        notifyBooleanChange("pack200Compression", this.pack200Compression, pack200Compression);
        this.pack200Compression = pack200Compression;
    }

    /**
     * The zip compression level of the media files, 0 (stored) to 9 (best).
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(int compressionLevel) {
        notifyIntChange("compressionLevel", this.compressionLevel, compressionLevel);
        this.compressionLevel = compressionLevel;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        notifyBooleanChange("singleInstance", this.singleInstance, singleInstance);
        this.singleInstance = singleInstance;
    }

    public boolean isSanitizeFileNames() {
        return sanitizeFileNames;
    }

    public void setSanitizeFileNames(boolean sanitizeFileNames) {
        notifyBooleanChange("sanitizeFileNames", this.sanitizeFileNames, sanitizeFileNames);
        this.sanitizeFileNames = sanitizeFileNames;
    }

    public boolean isSkipSignedJars() {
        return skipSignedJars;
    }

    public void setSkipSignedJars(boolean skipSignedJars) {
        notifyBooleanChange("skipSignedJars", this.skipSignedJars, skipSignedJars);
        this.skipSignedJars = skipSignedJars;
    }

    /**
     * Whether the file references of the project follow it when it is saved under another file.
     */
    public boolean needsFileUpdate() {
        return makePathsRelative;
    }

    /**
     * The application info part of the project report.
     */
    public void writeSummary(PrintWriter out, MainWindow mainFrame) {
        out.print(HtmlReportWriter.listItem("Application info:"));
        HtmlReportWriter.writeKeyValueRows(out, new String[][] {
                {"Full name", HtmlEscaper.escape(appName)},
                {"Short name", HtmlEscaper.escape(shortName)},
                {"Version", HtmlEscaper.escape(version)},
                {"Publisher", HtmlEscaper.escape(publisher)},
                {"Publisher URL", HtmlEscaper.escape(publisherUrl)},
                {"Application ID", HtmlEscaper.escape(applicationId)},
                {"Minimum Java version", HtmlEscaper.escape(minVersion)},
                {"Maximum Java version", HtmlEscaper.escape(maxVersion)}});
        out.print(HtmlReportWriter.LI_CLOSE);
    }

    /**
     * The principal language of the installers and the custom localization file.
     */
    public LanguageSettings getLanguageSettings() {
        return languageSettings;
    }

    /**
     * The compiler variables of the project.
     */
    public VariableStore getVariableSet() {
        return variables;
    }

    public VariableStore getVariableStore() {
        return variables;
    }

    /**
     * Moves the media directory along with the project when it was given relative to the old
     * project directory's parent; absolute paths and variables stay.
     */
    public void replacePaths(File oldProjectDir, File newProjectDir) {
        File media = new File(mediaDir);
        if (media.isAbsolute() && media.getPath().startsWith(oldProjectDir.getPath() + File.separator)) {
            setMediaDir(new File(newProjectDir, media.getPath().substring(oldProjectDir.getPath().length() + 1)).getPath());
        }
    }

    public void saveSettings(Element parent) {
        Element element = new Element(ELEMENT);
        writeStringAttribute(element, "name", appName);
        writeStringAttribute(element, "shortName", shortName);
        writeStringAttribute(element, "version", version);
        writeStringAttribute(element, "publisher", publisher);
        writeStringAttribute(element, "publisherWeb", publisherUrl);
        writeStringAttribute(element, "copyright", copyright);
        writeStringAttribute(element, "summary", summary);
        writeStringAttribute(element, "license", license);
        writeStringAttribute(element, "applicationId", applicationId);
        writeStringAttribute(element, "macSignature", macSignature);
        writeStringAttribute(element, "installDir", installDir);
        writeStringAttribute(element, "mediaDir", mediaDir);
        writeStringAttribute(element, "mediaFilePattern", mediaFilePattern);

        Element java = new Element(JAVA_ELEMENT);
        writeStringAttribute(java, "javaVersion", javaVersion);
        writeStringAttribute(java, "minVersion", minVersion);
        writeStringAttribute(java, "maxVersion", maxVersion);
        writeBooleanAttribute(java, "allowBeta", allowBeta);
        writeStringAttribute(java, "preferredJre", preferredJre);
        writeBooleanAttribute(java, "bundleJre", bundleJre);
        writeStringAttribute(java, "searchSequence", searchSequence);
        writeStringAttribute(java, "vmOptions", vmOptions);
        element.addContent(java);

        Element options = new Element(OPTIONS_ELEMENT);
        writeBooleanAttribute(options, "autoSave", autoSave);
        writeBooleanAttribute(options, "createBackupFiles", createBackupFiles);
        writeBooleanAttribute(options, "makePathsRelative", makePathsRelative);
        writeBooleanAttribute(options, "lzmaCompression", lzmaCompression);
        writeBooleanAttribute(options, "pack200Compression", pack200Compression);
        writeInt(options, "compressionLevel", compressionLevel);
        writeBooleanAttribute(options, "singleInstance", singleInstance);
        writeBooleanAttribute(options, "sanitizeFileNames", sanitizeFileNames);
        writeBooleanAttribute(options, "skipSignedJars", skipSignedJars);
        element.addContent(options);

        variables.writeTo(element);
        languageSettings.saveToXml(element);
        parent.addContent(element);
    }

    /**
     * Reads the settings saved below the parent; values that are not saved keep their current
     * setting.
     */
    public void loadSettings(Element parent) {
        Element element = parent.getName().equals(ELEMENT) ? parent : parent.getChild(ELEMENT);
        if (element == null) {
            return;
        }
        appName = readStringAttribute(element, "name", appName);
        shortName = readStringAttribute(element, "shortName", shortName);
        version = readStringAttribute(element, "version", version);
        publisher = readStringAttribute(element, "publisher", publisher);
        publisherUrl = readStringAttribute(element, "publisherWeb", publisherUrl);
        copyright = readStringAttribute(element, "copyright", copyright);
        summary = readStringAttribute(element, "summary", summary);
        license = readStringAttribute(element, "license", license);
        applicationId = readStringAttribute(element, "applicationId", applicationId);
        macSignature = readStringAttribute(element, "macSignature", macSignature);
        installDir = readStringAttribute(element, "installDir", installDir);
        mediaDir = readStringAttribute(element, "mediaDir", mediaDir);
        mediaFilePattern = readStringAttribute(element, "mediaFilePattern", mediaFilePattern);

        Element java = element.getChild(JAVA_ELEMENT);
        if (java != null) {
            javaVersion = readStringAttribute(java, "javaVersion", javaVersion);
            minVersion = readStringAttribute(java, "minVersion", minVersion);
            maxVersion = readStringAttribute(java, "maxVersion", maxVersion);
            allowBeta = readBooleanAttribute(java, "allowBeta", allowBeta);
            preferredJre = readStringAttribute(java, "preferredJre", preferredJre);
            bundleJre = readBooleanAttribute(java, "bundleJre", bundleJre);
            searchSequence = readStringAttribute(java, "searchSequence", searchSequence);
            vmOptions = readStringAttribute(java, "vmOptions", vmOptions);
        }

        Element options = element.getChild(OPTIONS_ELEMENT);
        if (options != null) {
            autoSave = readBooleanAttribute(options, "autoSave", autoSave);
            createBackupFiles = readBooleanAttribute(options, "createBackupFiles", createBackupFiles);
            makePathsRelative = readBooleanAttribute(options, "makePathsRelative", makePathsRelative);
            lzmaCompression = readBooleanAttribute(options, "lzmaCompression", lzmaCompression);
            pack200Compression = readBooleanAttribute(options, "pack200Compression", pack200Compression);
            compressionLevel = readInt(options, "compressionLevel", compressionLevel);
            singleInstance = readBooleanAttribute(options, "singleInstance", singleInstance);
            sanitizeFileNames = readBooleanAttribute(options, "sanitizeFileNames", sanitizeFileNames);
            skipSignedJars = readBooleanAttribute(options, "skipSignedJars", skipSignedJars);
        }
        variables.readFrom(element);
        languageSettings.loadFromXml(element);
    }
}
