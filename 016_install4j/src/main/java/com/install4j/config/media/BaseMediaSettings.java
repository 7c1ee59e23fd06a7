package com.install4j.config.media;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;
import com.install4j.config.jre.JreConfig;
import com.install4j.config.jre.JreSettings;
import com.install4j.config.platform.JreBundleSettings;
import com.welrovan.config.model.LanguageFile;
import com.melmedor.project.CompilerVariables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The settings of one media file of the project. Getters with a resolve flag replace compiler
 * variables.
 */
public class BaseMediaSettings extends ProjectNode {
    private String id;
    private String displayName;
    private String platform;
    private boolean overrideLanguage;
    private String mediaFilePattern = "";
    private ArchitectureMode architectureMode;
    private MediaBitness mediaBitness;
    private boolean postProcessorEnabled;
    private String postProcessor = "";
    private boolean failOnError;
    private String downloadUrl = "";
    private final Set<String> excludedLaunchers = new HashSet<>();
    private final Set<String> excludedApplications = new HashSet<>();
    private final List<String> customFiles = new ArrayList<>();
    private final CompilerVariables compilerVariables = new CompilerVariables();
    private final JreConfig jreBundle = new JreConfig(getProject());
    private JreSettings jreSettings = jreBundle;
    private final JreBundleSettings platformSettings = new JreBundleSettings(getProject());
    private LanguageFile languageFile;

    public BaseMediaSettings(ProjectConfig project) {
        super(project);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name shown in the media file list.
     */
    @Override
    public String toString() {
        return getDisplayName(false);
    }

    public String getDisplayName(boolean resolve) {
        return resolve(displayName, resolve);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isOverrideLanguage() {
        return overrideLanguage;
    }

    public void setOverrideLanguage(boolean overrideLanguage) {
        this.overrideLanguage = overrideLanguage;
    }

    public String getMediaFilePattern(boolean resolve) {
        return resolve(mediaFilePattern, resolve);
    }

    public void setMediaFilePattern(String mediaFilePattern) {
        this.mediaFilePattern = mediaFilePattern;
    }

    public ArchitectureMode getArchitectureMode() {
        return architectureMode;
    }

    public void setArchitectureMode(ArchitectureMode architectureMode) {
        this.architectureMode = architectureMode;
    }

    public MediaBitness getMediaBitness() {
        return mediaBitness;
    }

    public void setMediaBitness(MediaBitness mediaBitness) {
        this.mediaBitness = mediaBitness;
    }

    public boolean isPostProcessorEnabled() {
        return postProcessorEnabled;
    }

    public void setPostProcessorEnabled(boolean postProcessorEnabled) {
        this.postProcessorEnabled = postProcessorEnabled;
    }

    public String getPostProcessor(boolean resolve) {
        return resolve(postProcessor, resolve);
    }

    public void setPostProcessor(String postProcessor) {
        this.postProcessor = postProcessor;
    }

    public boolean isFailOnError() {
        return failOnError;
    }

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    public String getDownloadUrl(boolean resolve) {
        return resolve(downloadUrl, resolve);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * The id shown to the user and used for media-file-specific variable overrides.
     */
    public String getDisplayedId() {
        return id;
    }

    /**
     * The ids of the launchers that are not included in this media file.
     */
    public Set<String> getExcludedLaunchers() {
        return excludedLaunchers;
    }

    /**
     * The ids of the installer applications that are not included in this media file.
     */
    public Set<String> getExcludedApplications() {
        return excludedApplications;
    }

    /**
     * The paths of the custom files added to this media file.
     */
    public List<String> getCustomFiles(boolean resolve) {
        List<String> result = new ArrayList<>(customFiles.size());
        for (String customFile : customFiles) {
            result.add(resolve(customFile, resolve));
        }
        return result;
    }

    public void addCustomFile(String customFile) {
        customFiles.add(customFile);
    }

    /**
     * The compiler variables defined for this media file only.
     */
    public CompilerVariables getCompilerVariables() {
        return compilerVariables;
    }

    public JreConfig getJreBundle() {
        return jreBundle;
    }

    public JreConfig getJreBundleConfig() {
        return jreBundle;
    }

    /**
     * The JRE settings of this media file; the bundled JRE unless other settings were set.
     */
    /**
     * The language and custom localization file of a media file that overrides the project's;
     * the project's principal language without a file until one is set.
     */
    public LanguageFile getLanguageFile() {
        if (languageFile == null) {
            languageFile = new LanguageFile(getProject(), getProject().getApplicationConfig().getLanguageSettings().getPrincipalLanguage().getId());
        }
        return languageFile;
    }

    public void setLanguageFile(LanguageFile languageFile) {
        this.languageFile = languageFile;
    }

    /**
     * The JRE bundle, VM parameters and launcher stub of the media file's platform.
     */
    public JreBundleSettings getPlatformSettings() {
        return platformSettings;
    }

    public JreSettings getJreSettings() {
        return jreSettings;
    }

    public void setJreSettings(JreSettings jreSettings) {
        this.jreSettings = jreSettings;
    }
}
