package com.install4j.media;

import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveTransformer;
import com.install4j.archive.JreArchiver;
import com.install4j.build.data.DataBuilder;
import com.install4j.config.exe.ExeProjectConfig;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.installer.config.Bitness;
import com.melmedor.ProgressListener;
import com.melmedor.config.ExeProject;
import com.melmedor.config.LauncherSettings;
import com.install4j.config.ConfigDocument;
import com.install4j.config.app.ApplicationType;
import com.install4j.config.component.Component;
import com.install4j.config.component.ComponentConfig;
import com.install4j.config.jre.JreBundleConfig;
import com.install4j.config.launcher.LauncherDefinition;
import com.install4j.config.media.InstallerConfig;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.resource.ResourceConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.media.content.ComponentSets;
import com.install4j.media.content.FileNode;
import com.install4j.media.support.FileTreeNode;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.installer.frontend.Messages;
import com.melmedor.BuildLog;
import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.ProgressRange;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Base of the media builders: holds the media file's settings and the build context, collects the
 * installation's file tree from the distribution roots and groups its files into component sets,
 * and gives the builders the launchers, resources, directories and names they write.
 */
public abstract class BaseBuilder {

    /**
     * The language of the media file: its code and the installer messages in it.
     */
    public static class Localization {
        private final String languageCode;

        public Localization(String languageCode) {
            this.languageCode = languageCode;
        }

        public String getLanguageCode() {
            return languageCode;
        }

        /**
         * The messages of the installation's message files for the code, English where the
         * language has none.
         */
        public ResourceBundle getResourceBundle() throws IOException {
            ResourceBundle bundle = com.install4j.config.LanguageManager.getInstance().getResourceBundle(languageCode);
            Messages.setMessages(bundle);
            return bundle;
        }
    }

    private final MediaConfig config;
    private final BuildContext buildContext;
    protected final MessageDigest mediaDigest;
    protected final MessageDigest digest;
    /**
     * The files of the installation grouped by the component sets that install them.
     */
    protected final ComponentSets contentSets = new ComponentSets();
    protected final ComponentSets componentFileSets = contentSets;
    /**
     * The data files that are kept beside the media file.
     */
    protected final List<String> externalContent = new ArrayList<String>();
    private final List<LauncherDefinition> launchers = new ArrayList<LauncherDefinition>();
    private final List<LauncherDefinition> extraLaunchers = new ArrayList<LauncherDefinition>();
    private final List<ResourceConfig> resources = new ArrayList<ResourceConfig>();
    private final Map<String, String> contextVariables = new LinkedHashMap<String, String>();
    private final Properties runtimeProperties = new Properties();
    private final Properties installerOptions = new Properties();
    private final Map<String, String> extraFileNames = new HashMap<String, String>();
    private FileTreeNode fileTree;
    private File tempDir;

    protected BaseBuilder(MediaConfig config, BuildContext buildContext) {
        this.config = config;
        this.buildContext = buildContext;
        try {
            mediaDigest = MessageDigest.getInstance("SHA-256");
            digest = mediaDigest;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prepares the media file and returns the step that writes it.
     */
    public abstract MediaResult createMediaFile(File outputDir, Set<String> generatedFiles, ProgressRange progress) throws BuildException, InterruptedException, IOException;

    protected boolean isSupported() {
        return true;
    }

    protected boolean isArchive() {
        return true;
    }

    public MediaConfig getConfigObject() {
        return config;
    }

    public InstallerConfig getInstallerConfig() {
        return (InstallerConfig)config;
    }

    public BuildContext getBuildContext() {
        return buildContext;
    }

    public BuildContext getBuildEnvironment() {
        return buildContext;
    }

    public BuildContext getContext() {
        return buildContext;
    }

    public ConfigDocument getProjectConfig() {
        return buildContext.getProject();
    }

    public BuildLog getLog() {
        return buildContext.getLog();
    }

    public File getBuildDir() {
        return buildContext.getOutputDirectory();
    }

    public File getOutputDirectory() {
        return buildContext.getOutputDirectory();
    }

    public File getTempDir() throws IOException {
        if (tempDir == null) {
            File parent = buildContext.getTempDirectory();
            if (parent != null) {
                parent.mkdirs();
            }
            tempDir = (parent == null ? Files.createTempDirectory("i4jbuild") : Files.createTempDirectory(parent.toPath(), "i4jbuild")).toFile();
        }
        return tempDir;
    }

    /**
     * The platform the media file is for: "windows", "macos" or "unix".
     */
    public String getPlatform() {
        return getInstallerConfig().getPlatform();
    }

    public String getTargetPlatform() {
        return getPlatform();
    }

    public String getMediaFileId() {
        return getInstallerConfig().getId();
    }

    public String getBaseName() {
        return config.getMediaBaseName(true);
    }

    public String getMediaFileName() {
        return getExecutableName() + getInstallerConfig().getFileExtension();
    }

    /**
     * The directory the installer creates its data files in, e.g. "myapp_data".
     */
    public String getDataDirName() {
        return getBaseName() + "_data";
    }

    public String getDirName() {
        return getDataDirName();
    }

    public String getComponentFilePrefix() {
        return getBaseName() + "_";
    }

    public String getSetPrefix() {
        return getComponentFilePrefix();
    }

    public Localization getLocalization() {
        return new Localization(getProjectConfig().getGeneralSettings().getLanguages().getPrincipalLanguage().getId());
    }

    private static File getResourceDirectory() {
        return Install4JApplication.getInstance().getInstallationDirectory();
    }

    public File getRuntimeJar() {
        return Install4JApplication.getInstance().getRuntimeJarFile();
    }

    /**
     * Checks that the runtime the installation gets is there.
     */
    protected void prepareRuntime() throws IOException {
        if (!getRuntimeJar().isFile()) {
            throw new IOException("The runtime " + getRuntimeJar() + " does not exist.");
        }
    }

    public String getTestInstallerPath() {
        return new File(getOutputDirectory(), getMediaFileName()).getPath();
    }

    public boolean isTwoPassCompression() {
        return getProjectConfig().getGeneralSettings().isLzmaCompression();
    }

    public boolean isLzmaCompression() {
        return getProjectConfig().getGeneralSettings().isLzmaCompression();
    }

    protected boolean supportsBundledJre() {
        return true;
    }

    public boolean isJreBundled() {
        JreBundleConfig jreBundle = getInstallerConfig().getJreBundle();
        return supportsBundledJre() && jreBundle != null && jreBundle.isBundled();
    }

    public boolean isBundleJre() {
        return isJreBundled();
    }

    /**
     * Which files of the bundled JRE go into the media file; null for all.
     */
    protected JreArchiver.PathFilter getJreFilter(String jreId, File jreBundle) {
        return null;
    }

    /**
     * How the bundled JRE is written: packed jars are unpacked unless the build packs.
     */
    protected ArchiveTransformer.Mode getTransformMode(String jreId, File jreBundle) {
        return buildContext.getBuildOptions().isCompressionDisabled() ? ArchiveTransformer.Mode.UNPACK : ArchiveTransformer.Mode.IDENTITY;
    }

    /**
     * The tree of the installation: the files of the distribution roots and the ".install4j/"
     * directory for the runtime files. Directory names end with "/".
     */
    public FileTreeNode getFileTree() {
        if (fileTree == null) {
            fileTree = FileTreeNode.createRoot();
            fileTree.getOrCreateDirectory(".install4j/");
            for (File root : config.getDistributionRoots()) {
                File[] children = root.listFiles();
                if (children != null) {
                    for (File child : children) {
                        fileTree.addFileTree(child, contentSets);
                    }
                }
            }
            if (getProjectConfig() != null) {
                for (ComponentConfig component : getProjectConfig().getComponentConfig().getComponents()) {
                    fileTree.assignComponent(component, contentSets);
                }
            }
        }
        return fileTree;
    }

    public FileTreeNode getContentRoot() {
        return getFileTree();
    }

    public FileTreeNode getInstallDirEntry() {
        return getFileTree().getChild(".install4j/");
    }

    public FileNode getMediaFiles() {
        return null;
    }

    public FileNode getInstallationRoot() {
        return getMediaFiles();
    }

    public ComponentSets getComponentSets() {
        return contentSets;
    }

    public List<LauncherDefinition> getLaunchers() {
        return launchers;
    }

    public List<LauncherDefinition> getExtraLaunchers() {
        return extraLaunchers;
    }

    public List<ResourceConfig> getResources() {
        return resources;
    }

    public Map<String, String> getContextVariables() {
        contextVariables.putAll(getProjectConfig().getVariables());
        contextVariables.put("sys.mediaFileId", getMediaFileId());
        return contextVariables;
    }

    public Properties getRuntimeProperties() {
        return runtimeProperties;
    }

    public Properties getInstallerOptions() {
        return installerOptions;
    }

    public boolean isDownloadable() {
        return !getInstallerConfig().getDownloadUrl(true).isEmpty();
    }

    public boolean hasSelectableComponents() {
        return !getProjectConfig().getComponentConfig().getComponentIds().isEmpty();
    }

    /**
     * Whether the component's files go into this media file: excluded components don't.
     */
    public boolean isIncluded(Component component) {
        return !config.getExcludedComponentIds().contains(component.getId());
    }

    public boolean includesComponent(ComponentConfig component) {
        return isIncluded(component);
    }

    /**
     * Replaces the compiler variables "${compiler:name}" of the project in the text.
     */
    protected String replaceVariables(String text, ConfigDocument project) {
        String result = text == null ? "" : text;
        for (Map.Entry<String, String> entry : project.getVariables().entrySet()) {
            result = result.replace("${compiler:" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }

    /**
     * The i18n message files of the additional languages, copied to temporary files.
     */
    protected void collectI18nFiles(ProgressRange progress, List<String> tempPaths, Map<String, String> resources) throws IOException {
        for (com.melmedor.config.entries.LanguageEntry language : getProjectConfig().getGeneralSettings().getLanguages().getAdditionalLanguages()) {
            File messageFile = new File(language.getMessageFile());
            if (messageFile.isFile()) {
                File copy = File.createTempFile("i18n_", ".utf8", getTempDir());
                Files.copy(messageFile.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                tempPaths.add(copy.getPath());
                resources.put(copy.getPath(), "messages_" + language.getLanguageId() + ".utf8");
            }
        }
    }

    /**
     * Adds the collected i18n files to the runtime directory of the installation.
     */
    protected void addI18nFiles(List<String> tempPaths, Map<String, String> resources) throws IOException {
        for (String path : tempPaths) {
            getInstallDirEntry().addFile(resources.get(path), new File(path), contentSets);
        }
    }

    /**
     * Collects the i18n files that go into the runtime directory and records their checksums.
     */
    protected void prepareExternalFiles(ProgressRange progress, List<String> extraFiles, Map<String, String> checksums) throws IOException {
        collectI18nFiles(progress, extraFiles, extraFileNames);
        for (String path : extraFiles) {
            checksums.put(extraFileNames.get(path), checksum(new File(path)));
        }
    }

    /**
     * Puts the extra files into the media file's runtime directory; their checksums go into the
     * installer options.
     */
    protected void processExtraFiles(List<String> extraFiles, Map<String, String> checksums) {
        FileNode mediaFiles = getMediaFiles();
        for (String path : extraFiles) {
            File file = new File(path);
            String name = extraFileNames.containsKey(path) ? extraFileNames.get(path) : file.getName();
            if (mediaFiles != null) {
                mediaFiles.addFile(".install4j/" + name, file);
            }
        }
        for (Map.Entry<String, String> entry : checksums.entrySet()) {
            installerOptions.setProperty("checksum." + entry.getKey(), entry.getValue());
        }
    }

    protected void addAdditionalFiles() throws IOException {
        for (ResourceConfig resource : resources) {
            if (getMediaFiles() != null && resource.getFile().isFile()) {
                getMediaFiles().addFile(".install4j/" + resource.getName(), resource.getFile());
            }
        }
    }

    /**
     * Records the names of the files this build writes to the output directory.
     */
    protected void registerGeneratedFiles(Set<String> generatedFiles, boolean hasExternalContent) {
        generatedFiles.add(getMediaFileName());
        if (hasExternalContent) {
            generatedFiles.add(getDataDirName());
        }
    }

    private static String checksum(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                md.update(buffer, 0, count);
            }
            StringBuilder result = new StringBuilder();
            for (byte b : md.digest()) {
                result.append(String.format("%02x", b));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the files of one component set into the data file "&lt;prefix&gt;&lt;index&gt;.zip":
     * inside the media file when a target is given, else beside it in the data directory of the
     * output directory. Records the set in the properties and returns the bytes written so far.
     */
    protected float writeComponentSet(ProgressRange progress, FileNode target, Set<String> compressedJarFiles, Properties properties, String prefix, int setIndex, long totalSize, float bytesWritten, Set<Integer> componentIds) throws IOException, InterruptedException {
        String fileName = prefix + setIndex + ".zip";
        File dataFile;
        if (target != null) {
            dataFile = new File(getTempDir(), fileName);
        } else {
            File dataDir = new File(getOutputDirectory(), getDataDirName());
            dataDir.mkdirs();
            dataFile = new File(dataDir, fileName);
            externalContent.add(getDataDirName() + "/" + fileName);
        }
        long setSize = 0;
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)))) {
            for (FileTreeNode node : contentSets.getFiles(componentIds)) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                String path = node.getPath();
                out.putNextEntry(new ZipEntry(path));
                Files.copy(node.getFile().toPath(), out);
                out.closeEntry();
                if (path.endsWith(".jar")) {
                    compressedJarFiles.add(path);
                }
                setSize += node.getFile().length();
                if (totalSize > 0) {
                    getLog().setStatus(null, progress.toAbsolute(Math.min(1f, (bytesWritten + setSize) / totalSize)));
                }
            }
        }
        if (target != null) {
            target.addFile(fileName, dataFile);
        }
        properties.setProperty("set." + setIndex + ".file", fileName);
        properties.setProperty("set." + setIndex + ".components", ComponentSets.toString(componentIds));
        properties.setProperty("set." + setIndex + ".size", String.valueOf(setSize));
        return bytesWritten + setSize;
    }

    protected float addContentSet(ProgressRange progress, FileNode target, Set<String> compressedJarFiles, Properties properties, String prefix, int setIndex, long totalSize, float bytesWritten, Set<Integer> componentIds) throws IOException, InterruptedException {
        return writeComponentSet(progress, target, compressedJarFiles, properties, prefix, setIndex, totalSize, bytesWritten, componentIds);
    }

    /**
     * A launcher for an application of the project that starts the given main class.
     */
    protected LauncherDefinition createLauncher(ApplicationConfig applicationConfig, Application application, String mainClass, String name) throws IOException {
        ExeProjectConfig launcher = createConfigFor(applicationConfig);
        launcher.setName(name);
        launcher.setMainClass(mainClass);
        launcher.getLauncherConfig().getVmOptions().setArguments(application.getVmParameters() == null ? "" : application.getVmParameters());
        return launcher;
    }

    /**
     * The launcher of an application, named by its configured executable name (its id if there is
     * none), with a new executable project.
     */
    protected ExeProjectConfig createConfigFor(ApplicationConfig applicationConfig) throws IOException {
        String name = applicationConfig.getExecutableName(true);
        String baseName = name == null || name.trim().isEmpty() ? applicationConfig.getId() : name.trim();
        return new ExeProjectConfig(applicationConfig.getId(), toExecutableName(baseName), "", new ExeProject());
    }

    protected LauncherSettings createLauncher(ApplicationWithPath application) {
        return new LauncherSettings(toExecutableName(application.getExecutableName()), application.getUsedExecutableDirectory());
    }

    /**
     * The file name of an executable with the given base name on the media file's platform.
     */
    public String toExecutableName(String baseFileName) {
        return baseFileName;
    }

    protected String getExecutableName() {
        return toExecutableName(getBaseName());
    }

    /**
     * The name of the bundle the media file is for, e.g. its platform.
     */
    public String getBundleName() {
        return getPlatform();
    }

    protected Bitness getBitness() {
        return Bitness.UNDEFINED;
    }

    protected DataBuilder createBuilder() throws BuildException {
        return new DataBuilder(this);
    }

    /**
     * Sets up the installer's launcher before the media file is written; errors go into the list.
     */
    protected void configureInstaller(ExeProjectConfig installerConfig, ProgressRange progress, List<String> errorMessages, Map<String, String> manifestProperties) throws BuildException, InterruptedException, IOException {
    }

    /**
     * The class the installer starts with.
     */
    protected String getMainClass() {
        return "com.install4j.runtime.installer.Installer";
    }

    /**
     * The jar of the installer's classes: user.jar of the media file, else the runtime.
     */
    protected File getArchiveFile() {
        FileNode userJar = getMediaFiles() == null ? null : getMediaFiles().findFile("user.jar");
        return userJar != null ? userJar.getFile() : getRuntimeJar();
    }

    public ProgressListener getProgressListener() {
        return getLog();
    }

    public LauncherDefinition createUninstaller() throws IOException {
        ApplicationConfig uninstallerConfig = getProjectConfig().getApplications().get(ApplicationType.UNINSTALL);
        return createLauncher(uninstallerConfig, (Application)uninstallerConfig.getOrInstantiateBean(), "com.install4j.runtime.installer.Uninstaller", "uninstall");
    }

    /**
     * @return whether the launcher's executable is signed once it is written
     */
    protected boolean prepareLauncher(LauncherDefinition launcher) {
        return !buildContext.isSkipSigning() && launcher.isSign();
    }

    /**
     * Adds the launcher's files to the media file and records their checksums.
     */
    protected void addLauncher(LauncherDefinition launcher, ProgressRange progress, List<String> extraFiles, Map<String, String> checksums) throws IOException {
        for (File iconFile : launcher.getIconFiles()) {
            if (iconFile.isFile()) {
                extraFiles.add(iconFile.getPath());
                checksums.put(iconFile.getName(), checksum(iconFile));
            }
        }
    }

    protected void finishLauncher(LauncherDefinition launcher, boolean signFile) {
        launcher.setSigned(signFile);
    }
}
