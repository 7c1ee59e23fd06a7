package com.install4j.config;

import com.melmedor.project.CompilerVariables;
import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.CompressedMediaFileConfig;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.config.media.MediaSet;
import com.install4j.config.media.MediaSettings;
import com.install4j.config.settings.MergedProject;
import com.install4j.config2.DirEntry;
import com.install4j.config2.Launcher;
import com.install4j.media.MediaFileBuilder;
import com.install4j.mediaset.MediaSetBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The configuration of a project as the compiler reads it: general settings, media files,
 * update settings and compiler variables. The project file is the base of relative paths.
 */
public class ProjectConfig implements com.melmedor.config.ConfigRoot, com.common.context.LocationContext, com.beans.model.ConfigContext, com.welrovan.config.ResolutionContext, com.core.model.Model {
    private static final Pattern COMPILER_VARIABLE = Pattern.compile("\\$\\{compiler:([^}]+)}");

    private final File projectFile;
    private final GeneralSettings generalSettings;
    private final BuildSettings buildSettings = new BuildSettings();
    private final MediaSet mediaSet = new MediaSet();
    private final UpdateSettings updateSettings = new UpdateSettings(this);
    private final CompilerVariables compilerVariables = new CompilerVariables();
    private final ConfigFiles configFiles = new ConfigFiles();
    private final ThreadLocal<ConfigFiles> threadConfigFiles = ThreadLocal.withInitial(ConfigFiles::new);
    private final Map<File, ProjectConfig> mergedProjects = new HashMap<>();
    private final List<File> distributionRoots = new ArrayList<>();
    private Function<File, ProjectConfig> projectLoader;
    private boolean modular;
    private MediaFileBuilder currentMediaBuilder;

    public ProjectConfig(File projectFile, GeneralSettings generalSettings) {
        this.projectFile = projectFile;
        this.generalSettings = generalSettings;
    }

    public File getProjectFile() {
        return getFile();
    }

    /**
     * The directory against which relative paths are resolved.
     */
    public File getBaseDirectory() {
        return getFile().getAbsoluteFile().getParentFile();
    }

    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public BuildSettings getBuildSettings() {
        return buildSettings;
    }

    public MediaSet getMediaSet() {
        return mediaSet;
    }

    public UpdateSettings getUpdateSettings() {
        return updateSettings;
    }

    public CompilerVariables getCompilerVariables() {
        return compilerVariables;
    }

    /**
     * The directories whose content is installed into the installation directory, as set on the
     * "Files" step.
     */
    public List<File> getDistributionRoots() {
        return distributionRoots;
    }

    public boolean isModular() {
        return modular;
    }

    public void setModular(boolean modular) {
        this.modular = modular;
    }

    public ConfigFiles getConfigFiles() {
        return configFiles;
    }

    /**
     * The config files of the current thread. Each compression thread writes its own.
     */
    public ConfigFiles getThreadConfigFiles() {
        return threadConfigFiles.get();
    }

    public MediaFileBuilder getCurrentMediaBuilder() {
        return currentMediaBuilder;
    }

    public void setCurrentMediaBuilder(MediaFileBuilder currentMediaBuilder) {
        this.currentMediaBuilder = currentMediaBuilder;
    }

    /**
     * Sets how the project files of merged projects are read.
     */
    public void setProjectLoader(Function<File, ProjectConfig> projectLoader) {
        this.projectLoader = projectLoader;
    }

    /**
     * Loads a merged project once and keeps it for the next calls.
     */
    public ProjectConfig loadMergedProject(MergedProject mergedProject) throws IOException {
        File file = mergedProject.getProjectFile(true).isAbsolute() ? mergedProject.getProjectFile(true) : new File(getBaseDirectory(), mergedProject.getProjectFile(true).getPath());
        ProjectConfig project = mergedProjects.get(file);
        if (project == null) {
            if (projectLoader == null || !file.isFile()) {
                throw new IOException("The merged project " + file.getPath() + " cannot be read.");
            }
            project = projectLoader.apply(file);
            mergedProjects.put(file, project);
        }
        return project;
    }

    /**
     * Replaces ${compiler:name} with the values of the compiler variables.
     */
    public String resolve(String value) {
        Matcher matcher = COMPILER_VARIABLE.matcher(value);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(compilerVariables.getValue("\"" + value + "\"", matcher.group(1))));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private final com.install4j.config.jre.JreApplicationConfig applicationConfig = new com.install4j.config.jre.JreApplicationConfig(this);
    private final com.install4j.config.launcher.LaunchersConfig launchersConfig = new com.install4j.config.launcher.LaunchersConfig();

    public com.install4j.config.jre.JreApplicationConfig getApplicationConfig() {
        return applicationConfig;
    }

    public com.install4j.config.launcher.LaunchersConfig getLaunchersConfig() {
        return launchersConfig;
    }

    private final ProjectMedia projectMedia = new ProjectMedia(this);
    private final MediaConfigs mediaConfigs = new MediaConfigs(this);

    /**
     * The update settings of the media files.
     */
    public ProjectMedia getProjectMedia() {
        return projectMedia;
    }

    /**
     * The same as {@link #getProjectMedia()}.
     */
    public ProjectMedia getMedia() {
        return projectMedia;
    }

    /**
     * The same as {@link #getUpdateSettings()}.
     */
    public UpdateSettings getUpdateOptions() {
        return updateSettings;
    }

    /**
     * The media files of the project as the IDE's build step lists them.
     */
    public MediaConfigs getMediaConfigs() {
        return mediaConfigs;
    }

    /**
     * The settings that hold the application id.
     */
    public IdentifiableConfig getIdentifiableConfig() {
        return getApplicationConfig();
    }

    private final com.install4j.config.beans.InstallerConfig installerConfig = new com.install4j.config.beans.InstallerConfig(this);
    private final com.install4j.config.launcher.Launchers launchers = new com.install4j.config.launcher.Launchers();
    private int lastId;
    private boolean shrinkRuntime;

    /**
     * The installer applications with their screens and actions.
     */
    public com.install4j.config.beans.InstallerConfig getInstallerConfig() {
        return installerConfig;
    }

    /**
     * Visits the elements of the installer tree until the visitor returns true.
     */
    public void visitConfigs(com.install4j.config.model.Config.Visitor visitor) {
        installerConfig.visitConfigs(visitor);
    }

    /**
     * The launchers of the project.
     */
    public com.install4j.config.launcher.Launchers getLaunchers() {
        return launchers;
    }

    /**
     * A new id for an element of the project, above the ids of its media files and launchers and
     * those handed out before.
     */
    public synchronized int nextId() {
        for (MediaFileConfig mediaFile : mediaSet.getMediaFiles()) {
            lastId = Math.max(lastId, numericId(mediaFile.getDisplayedId()));
        }
        for (com.install4j.config.launcher.OptionalFile launcher : launchers.getAll()) {
            lastId = Math.max(lastId, numericId(launcher.getId()));
        }
        return ++lastId;
    }

    private static int numericId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private final VersionInfoSettings versionInfo = new VersionInfoSettings(this);
    private final com.install4j.config.applications.ApplicationSettings applicationSettings = new com.install4j.config.applications.ApplicationSettings(this);

    private final ProjectMessages messages = new ProjectMessages(this);
    private final RegistryConfig registryConfig = new RegistryConfig(this);
    private final com.install4j.config.model.CompilerSettings scriptCompilerSettings = new com.install4j.config.model.CompilerSettings();
    private final List<ConfigListener> treeListeners = new ArrayList<>();
    private InstallerProject projectFileModel;
    private final com.install4j.config.beans.ExtensionSettings extensionSettings = new com.install4j.config.beans.ExtensionSettings();
    private final List<com.install4j.config.beans.ExtensionDescriptor> loadedExtensions = new ArrayList<>();

    /**
     * The ids of the extensions that the project uses.
     */
    public com.install4j.config.beans.ExtensionSettings getExtensionSettings() {
        return extensionSettings;
    }

    /**
     * Adds an installed extension to the project; its jar file must exist.
     */
    public void loadExtension(com.install4j.config.beans.ExtensionDescriptor extension) throws IOException {
        if (extension.getFile() == null || !extension.getFile().isFile()) {
            throw new IOException("The extension " + extension.getId() + " has no jar file.");
        }
        if (!loadedExtensions.contains(extension)) {
            loadedExtensions.add(extension);
        }
    }

    /**
     * The extensions loaded into the project.
     */
    public List<com.install4j.config.beans.ExtensionDescriptor> getLoadedExtensions() {
        return loadedExtensions;
    }
    private boolean untitled;

    /**
     * Reads a project file, or the project template for a null path, which gives an untitled
     * project. The file is read as the IDE reads it (InstallerProject); saving writes it back
     * through the same model. The media files, distribution roots, launchers, update options and
     * build selection of the project are read from that model and written back into it.
     */
    public static ProjectConfig load(String path) throws IOException {
        InstallerProject model;
        try {
            model = InstallerProject.load(path);
        } catch (org.jdom.JDOMException e) {
            throw new IOException("The project file " + path + " cannot be read: " + e.getMessage(), e);
        }
        ProjectConfig config = new ProjectConfig(model.getFile(), model.getGeneralSettings());
        config.projectFileModel = model;
        config.untitled = path == null;
        config.readMediaFiles();
        config.readDistributionRoots();
        config.readLaunchers();
        config.projectMedia.setUpdateType(model.getInstallerGuiConfig().getInstallerType());
        config.projectMedia.setDetectPreviousInstallationDir(model.getInstallerGuiConfig().isSuggestPreviousLocations());
        config.projectMedia.setTargetApplicationId(model.getInstallerGuiConfig().getAddOnAppId(false));
        config.buildSettings.setBuildAll(model.getBuildSelection().isBuildAll());
        for (Object id : model.getBuildSelection().getBuildIds()) {
            if (config.mediaConfigs.getById((String) id) != null) {
                config.buildSettings.getSelectedConfigs().add(config.mediaConfigs.getById((String) id));
            }
        }
        return config;
    }

    /**
     * The distribution roots are the directory entries of the project file that are installed
     * into the installation directory.
     */
    private void readDistributionRoots() {
        for (Object entry : projectFileModel.getFilesSettings().getEntries()) {
            if (entry instanceof DirEntry && ((DirEntry) entry).getMountPoint().isEmpty()) {
                distributionRoots.add(resolveRoot(((DirEntry) entry).getFile(false)));
            }
        }
    }

    private void writeDistributionRoots() {
        FilesSettings files = projectFileModel.getFilesSettings();
        List<File> newRoots = new ArrayList<>();
        for (File root : distributionRoots) {
            newRoots.add(resolveRoot(root.getPath()));
        }
        for (Object entry : new ArrayList<Object>(files.getEntries())) {
            if (entry instanceof DirEntry && ((DirEntry) entry).getMountPoint().isEmpty()
                    && !newRoots.remove(resolveRoot(((DirEntry) entry).getFile(false)))) {
                files.removeEntry((DirEntry) entry);
            }
        }
        for (File root : newRoots) {
            DirEntry entry = new DirEntry(projectFileModel);
            entry.setFile(root.getPath());
            files.addEntry(entry);
        }
    }

    /**
     * The launchers are those of the project file: name, executable name and main class.
     */
    private void readLaunchers() {
        for (Object entry : projectFileModel.getLaunchersSection().getLaunchers()) {
            Launcher fileEntry = (Launcher) entry;
            com.install4j.config.launcher.OptionalFile launcher = new com.install4j.config.launcher.OptionalFile(this);
            launcher.setId(fileEntry.getId());
            launcher.setDisplayName(fileEntry.getName(false));
            launcher.setExecutableName(fileEntry.getLauncherSettings().getExecutableConfig().getExecutableName(false));
            launcher.getLauncherConfig().getJavaConfig().setMainClass(fileEntry.getLauncherSettings().getJavaLauncherConfig().getMainClass(false));
            launchers.add(launcher);
        }
    }

    /**
     * Writes the launchers into those of the project file, in their order; a launcher keeps the
     * other settings of its entry.
     */
    private void writeLaunchers() {
        LaunchersSection section = projectFileModel.getLaunchersSection();
        List<Launcher> entries = new ArrayList<>();
        for (com.install4j.config.launcher.OptionalFile launcher : launchers.getAll()) {
            Launcher entry = launcher.getId() != null ? section.getLauncherByName(launcher.getId()) : null;
            if (entry == null) {
                entry = new Launcher(projectFileModel);
                if (launcher.getId() != null) {
                    entry.read(new org.jdom.Element(Launcher.LAUNCHER_TAG).setAttribute("id", launcher.getId()));
                } else {
                    launcher.setId(entry.getId());
                }
            }
            entry.setName(launcher.getDisplayName(false));
            entry.getLauncherSettings().getExecutableConfig().setExecutableName(launcher.getExecutableName(false));
            entry.getLauncherSettings().getJavaLauncherConfig().setMainClass(launcher.getLauncherConfig().getJavaConfig().getMainClass());
            entries.add(entry);
        }
        for (Object entry : new ArrayList<Object>(section.getLaunchers())) {
            section.removeLauncher((Launcher) entry);
        }
        for (Launcher entry : entries) {
            section.addLauncher(entry);
        }
    }

    private File resolveRoot(String path) {
        File root = new File(path);
        return (root.isAbsolute() ? root : new File(getBaseDirectory(), path)).getAbsoluteFile();
    }

    /**
     * The file's element names of the media files that the media set holds: archives and
     * installers for Windows and Unix.
     */
    private static final List<String> MEDIA_FILE_KINDS = List.of("win32Archive", "unixArchive", "win32", "unixInstaller");

    /**
     * Fills the media set from the media sets of the project file.
     */
    private void readMediaFiles() {
        for (Object entry : projectFileModel.getMediaSetsSection().getMediaSets()) {
            MediaSetBase fileEntry = (MediaSetBase) entry;
            String kind = fileEntry.getElementName();
            String platform = kind.startsWith("win32") ? "windows" : "unix";
            MediaSettings settings;
            if (kind.equals("win32Archive") || kind.equals("unixArchive")) {
                ArchiveMediaFileConfig mediaFile = new ArchiveMediaFileConfig(this, fileEntry.getId(), fileEntry.getName(false), platform);
                settings = mediaFile.getMediaSettings();
                settings.setRootDirectory(fileEntry.getInstallDir(false));
                mediaSet.add(mediaFile);
            } else if (MEDIA_FILE_KINDS.contains(kind)) {
                CompressedMediaFileConfig mediaFile = new CompressedMediaFileConfig(this, fileEntry.getId(), fileEntry.getName(false), platform);
                settings = mediaFile.getMediaSettings();
                mediaSet.add(mediaFile);
            } else {
                continue;
            }
            settings.setMediaFilePattern(fileEntry.getMediaFileName(false));
        }
    }

    /**
     * Writes the media set into the media sets of the project file, in its order; a media file
     * keeps the other settings of its entry, and the entries of other kinds stay as they are.
     */
    private void writeMediaFiles() {
        MediaSetsSection section = projectFileModel.getMediaSetsSection();
        List<MediaSetBase> entries = new ArrayList<>();
        for (MediaFileConfig mediaFile : mediaSet.getMediaFiles()) {
            if (mediaFile.getPlatform().equals("macos")) {
                continue;
            }
            String kind = MEDIA_FILE_KINDS.get((mediaFile.isArchive() ? 0 : 2) + (mediaFile.getPlatform().equals("windows") ? 0 : 1));
            MediaSetBase entry = section.getMediaSetByName(mediaFile.getDisplayedId());
            if (entry == null || !entry.getElementName().equals(kind)) {
                entry = MediaSetsSection.createMediaSet(new org.jdom.Element(kind).setAttribute("id", mediaFile.getDisplayedId()), projectFileModel);
            }
            BaseMediaSettings settings = mediaFile.getMediaSettings();
            entry.setName(mediaFile.getName(false));
            entry.setMediaFileName(settings.getMediaFilePattern(false));
            if (mediaFile.isArchive()) {
                entry.setInstallDir(((MediaSettings) settings).getRootDirectory(false));
            }
            entries.add(entry);
        }
        for (Object entry : new ArrayList<Object>(section.getMediaSets())) {
            MediaSetBase fileEntry = (MediaSetBase) entry;
            section.removeMediaSet(fileEntry);
            if (!MEDIA_FILE_KINDS.contains(fileEntry.getElementName())) {
                entries.add(fileEntry);
            }
        }
        for (MediaSetBase entry : entries) {
            section.addMediaSet(entry);
        }
    }

    /**
     * Writes the project to the file, which becomes the project's file.
     */
    public void save(File file) throws IOException {
        if (projectFileModel == null) {
            throw new IOException("The project was not loaded from a project file.");
        }
        writeMediaFiles();
        writeDistributionRoots();
        writeLaunchers();
        projectFileModel.getInstallerGuiConfig().setInstallerType(projectMedia.getUpdateType());
        projectFileModel.getInstallerGuiConfig().setSuggestPreviousLocations(projectMedia.isDetectPreviousInstallationDir());
        projectFileModel.getInstallerGuiConfig().setAddOnAppId(projectMedia.getTargetApplicationId(false));
        projectFileModel.getBuildSelection().setBuildAll(buildSettings.isBuildAll());
        projectFileModel.getBuildSelection().getBuildIds().clear();
        for (BaseMediaSettings settings : buildSettings.getSelectedConfigs()) {
            projectFileModel.getBuildSelection().getBuildIds().add(settings.getId());
        }
        try {
            projectFileModel.saveToFile(file);
        } catch (org.jdom.JDOMException e) {
            throw new IOException("The project file " + file.getPath() + " cannot be written: " + e.getMessage(), e);
        }
        untitled = false;
    }

    /**
     * Makes the stored relative paths relative to the directory of the file the project will be
     * saved to.
     */
    public void updateFileLocation(File file) {
        if (projectFileModel != null) {
            projectFileModel.relocatePaths(file.getAbsoluteFile());
        }
    }

    /**
     * The file the project was read from or last saved to.
     */
    public File getFile() {
        return projectFileModel != null && projectFileModel.getFile() != null ? projectFileModel.getFile() : projectFile;
    }

    public String getPath() {
        return getFile().getPath();
    }

    /**
     * True for a project made from the template that was never saved.
     */
    public boolean isUntitled() {
        return untitled;
    }

    public boolean isReadOnly() {
        return projectFileModel != null && projectFileModel.isReadOnly();
    }

    /**
     * The version of the program that wrote the project file.
     */
    public String getFileVersion() {
        return projectFileModel != null ? projectFileModel.getFileVersion() : "";
    }

    /**
     * True if the project file was written by another version and was converted when read.
     */
    public boolean wasTransformed() {
        return projectFileModel != null && !projectFileModel.getFileVersion().equals(projectFileModel.getCurrentVersion());
    }

    /**
     * Drops the listeners and the loaded merged projects when the project is closed.
     */
    public void dispose() {
        treeListeners.clear();
        mergedProjects.clear();
    }

    /**
     * The class path and static code with which the installer's scripts are compiled.
     */
    public com.install4j.config.model.CompilerSettings getScriptCompilerSettings() {
        return scriptCompilerSettings;
    }

    /**
     * The listener is told when the project tree must be shown anew.
     */
    public void addTreeListener(ConfigListener listener) {
        treeListeners.add(listener);
    }

    /**
     * Tells the tree listeners that names shown in the project tree have changed.
     */
    public void refreshTree() {
        for (ConfigListener listener : new ArrayList<>(treeListeners)) {
            listener.onConfigChanged();
        }
    }

    /**
     * How the installations of the project are registered.
     */
    public RegistryConfig getRegistryConfig() {
        return registryConfig;
    }
    private final IdMapping idMapping = new IdMapping();
    private final com.install4j.config.files.FilesConfig filesConfig = new com.install4j.config.files.FilesConfig();

    /**
     * The file roots, file sets and installation components of the project.
     */
    public com.install4j.config.files.FilesConfig getFilesConfig() {
        return filesConfig;
    }

    /**
     * Loads the project of an extension once and keeps it for the next calls; its path is
     * relative to this project's directory.
     */
    public ProjectConfig getExtensionProject(com.install4j.config.extension.ProjectExtension extension) throws IOException {
        File file = new File(extension.getProjectFile());
        if (!file.isAbsolute()) {
            file = new File(getBaseDirectory(), extension.getProjectFile());
        }
        ProjectConfig project = mergedProjects.get(file);
        if (project == null) {
            if (projectLoader == null || !file.isFile()) {
                throw new IOException("The extension project " + file.getPath() + " cannot be read.");
            }
            project = projectLoader.apply(file);
            mergedProjects.put(file, project);
        }
        return project;
    }

    /**
     * How the source ids of this project's elements map into a project that merges it.
     */
    public IdMapping getIdMapping() {
        return idMapping;
    }

    /**
     * Localizes texts of the project for a language.
     */
    public ProjectMessages getMessages() {
        return messages;
    }

    /**
     * The version information of the Windows executables.
     */
    public VersionInfoSettings getVersionInfo() {
        return versionInfo;
    }

    /**
     * The installer and uninstaller applications and how installations are keyed.
     */
    public com.install4j.config.applications.ApplicationSettings getApplicationSettings() {
        return applicationSettings;
    }

    /**
     * True if the runtime added to the installers keeps only the classes the configured beans
     * need.
     */
    public boolean isShrinkRuntime() {
        return shrinkRuntime;
    }

    public void setShrinkRuntime(boolean shrinkRuntime) {
        this.shrinkRuntime = shrinkRuntime;
    }

    private StringVariableResolver variableResolver;

    /**
     * The resolver of the compiler variables of this project; a build sets its media file on it.
     */
    public StringVariableResolver getVariableResolver() {
        if (variableResolver == null) {
            variableResolver = new StringVariableResolver(this);
        }
        return variableResolver;
    }
}
