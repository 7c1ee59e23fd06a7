package com.install4j.config;

import com.common.variables.i18n.LanguageSet;
import com.install4j.config.extension.ProjectExtensions;
import com.install4j.config.settings.MergedProjects;
import com.install4j.config.settings.SigningSettings;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.project.CompilerVariables;

/**
 * The project-wide application settings as the builders read them. Names, version, application
 * id, Java version range, volume id and media file pattern are those of the project's general
 * settings; the compiler variables are the project's. Getters with a resolve flag replace
 * compiler variables.
 */
public class ApplicationConfig extends ProjectNode implements IdentifiableConfig {
    private boolean patternVariables;
    private boolean createChecksums = true;
    private boolean createMd5Sums = true;
    private boolean pack200;
    private boolean useZip64;
    private boolean solidCompression;
    private boolean doNotPackSignedJars = true;
    private final SigningSettings signingConfig;
    private final MergedProjects mergedProjectsConfig = new MergedProjects();
    private final ProjectExtensions extensions = new ProjectExtensions(getProject());
    private final LanguageSettings languageSettings;
    private String installerVmParameters = "";
    private String preferredVm = "";

    public ApplicationConfig(ProjectConfig project) {
        super(project);
        signingConfig = new SigningSettings(project);
        languageSettings = new LanguageSettings(project);
    }

    public LanguageSettings getLanguageSettings() {
        return languageSettings;
    }

    /**
     * The principal and additional languages of the installers.
     */
    public LanguageSet getLanguages() {
        return languageSettings.getLanguageSelection();
    }

    /**
     * The name of the application as bundles and menus show it: the full name.
     */
    public String getApplicationName(boolean resolve) {
        return getFullName(resolve);
    }

    /**
     * The VM parameters of the installer and uninstaller launchers.
     */
    public String getInstallerVmParameters(boolean resolve) {
        return resolve(installerVmParameters, resolve);
    }

    public void setInstallerVmParameters(String installerVmParameters) {
        this.installerVmParameters = installerVmParameters == null ? "" : installerVmParameters;
    }

    /**
     * The VM type that the launchers prefer ("client" or "server"), empty for none.
     */
    public String getPreferredVm() {
        return preferredVm;
    }

    public void setPreferredVm(String preferredVm) {
        this.preferredVm = preferredVm == null ? "" : preferredVm;
    }

    private GeneralSettings getGeneralSettings() {
        return getProject().getGeneralSettings();
    }

    public String getShortName(boolean resolve) {
        return getGeneralSettings().getShortName(resolve);
    }

    /**
     * The full name; the short name unless a full name was set.
     */
    public String getFullName(boolean resolve) {
        String fullName = getGeneralSettings().getApplicationName(false);
        return fullName.isEmpty() ? getShortName(resolve) : resolve(fullName, resolve);
    }

    public void setFullName(String fullName) {
        getGeneralSettings().setApplicationName(fullName);
    }

    public String getVersion(boolean resolve) {
        return getGeneralSettings().getVersion(resolve);
    }

    public String getPublisher(boolean resolve) {
        return getGeneralSettings().getPublisher(resolve);
    }

    public String getPublisherUrl(boolean resolve) {
        return getGeneralSettings().getPublisherWeb(resolve);
    }

    @Override
    public String getApplicationId(boolean resolve) {
        return getGeneralSettings().getApplicationId(resolve);
    }

    public void setApplicationId(String applicationId) {
        getGeneralSettings().setApplicationId(applicationId);
    }

    /**
     * Replaces the application id with a new random one.
     */
    @Override
    public void regenerateApplicationId() {
        getGeneralSettings().generateApplicationId();
    }

    public String getJavaMinVersion(boolean resolve) {
        return getGeneralSettings().getJavaMinVersion(resolve);
    }

    public String getJavaMaxVersion(boolean resolve) {
        return getGeneralSettings().getJavaMaxVersion(resolve);
    }

    /**
     * The same as {@link #getJavaMinVersion(boolean)}.
     */
    public String getMinJavaVersion(boolean resolve) {
        return getJavaMinVersion(resolve);
    }

    /**
     * The minimum Java version with compiler variables replaced.
     */
    public String getMinJavaVersion() {
        return getJavaMinVersion(true);
    }

    /**
     * The Java version the launchers and the custom code are built for: the minimum Java version.
     */
    public String getJavaTargetVersion() {
        return getJavaMinVersion(true);
    }

    /**
     * The same as {@link #getJavaMaxVersion(boolean)}.
     */
    public String getMaxJavaVersion(boolean resolve) {
        return getJavaMaxVersion(resolve);
    }

    /**
     * Where the launchers look for a JRE, in order.
     */
    public SearchSequence getJreSearchSequence() {
        return getGeneralSettings().getJdkSearchSequence();
    }

    /**
     * The media-only names of a pattern and the names under which the build's variable resolver
     * knows them for the media file that the build builds (the project file's resolver does not).
     */
    private static final String[][] MEDIA_PATTERN_VARIABLES = {{VariableReplacer.VAR_PLATFORM, StringVariableResolver.platform},
            {VariableReplacer.VAR_LANGUAGE_ID, StringVariableResolver.languageId}, {VariableReplacer.VAR_WITH_JRE, StringVariableResolver.withJre},
            {VariableReplacer.VAR_SETNAME, StringVariableResolver.setName}};

    public String getMediaFilePattern(boolean resolve) {
        String pattern = getGeneralSettings().getMediaFilePattern(false);
        return resolve ? resolveMediaFilePattern(pattern) : pattern;
    }

    /**
     * Resolves the %NAME% form of a media file name pattern (the project file's or a media
     * file's own): the media-only names with the build's resolver, the others with the project
     * file's.
     */
    public String resolveMediaFilePattern(String pattern) {
        for (String[] name : MEDIA_PATTERN_VARIABLES) {
            if (pattern.contains("%" + name[0] + "%")) {
                pattern = pattern.replace("%" + name[0] + "%", getProject().getVariableResolver().resolveVariables("${compiler:" + name[1] + "}"));
            }
        }
        return getGeneralSettings().getRootConfig().getPathResolver().formatMessage(pattern, false);
    }

    /**
     * True if dots are removed, along with illegal characters, from the media file names made
     * from the pattern.
     */
    public boolean getPatternVariables() {
        return patternVariables;
    }

    public void setPatternVariables(boolean patternVariables) {
        this.patternVariables = patternVariables;
    }

    public String getVolumeId(boolean resolve) {
        return getGeneralSettings().getVolumeId(resolve);
    }

    public String getMacSignature(boolean resolve) {
        return getGeneralSettings().getMacSignature(resolve);
    }

    public boolean isLzma() {
        return getGeneralSettings().isLzmaCompression();
    }

    public boolean isPack200() {
        return pack200;
    }

    public void setPack200(boolean pack200) {
        this.pack200 = pack200;
    }

    public boolean isCreateChecksums() {
        return createChecksums;
    }

    public void setCreateChecksums(boolean createChecksums) {
        this.createChecksums = createChecksums;
    }

    public boolean isCreateMd5Sums() {
        return createMd5Sums;
    }

    public void setCreateMd5Sums(boolean createMd5Sums) {
        this.createMd5Sums = createMd5Sums;
    }

    /**
     * The compiler variables of the project.
     */
    public CompilerVariables getCompilerVariables() {
        return getProject().getCompilerVariables();
    }

    /**
     * The code signing settings of the project.
     */
    public SigningSettings getSigningConfig() {
        return signingConfig;
    }

    /**
     * The output directory of the media files.
     */
    public String getMediaDir(boolean resolve) {
        return resolve(getGeneralSettings().getMediaDir(), resolve);
    }

    /**
     * The compression level of the data files, 1 to 9.
     */
    public int getCompressionLevel() {
        return getGeneralSettings().getCompression();
    }

    public boolean isUseZip64() {
        return useZip64;
    }

    public void setUseZip64(boolean useZip64) {
        this.useZip64 = useZip64;
    }

    public boolean isSolidCompression() {
        return solidCompression;
    }

    public void setSolidCompression(boolean solidCompression) {
        this.solidCompression = solidCompression;
    }

    /**
     * True if signed JAR files are left out of Pack200 compression, which would break their
     * signatures.
     */
    public boolean isDoNotPackSignedJars() {
        return doNotPackSignedJars;
    }

    public void setDoNotPackSignedJars(boolean doNotPackSignedJars) {
        this.doNotPackSignedJars = doNotPackSignedJars;
    }

    /**
     * The projects merged into this one.
     */
    public MergedProjects getMergedProjectsConfig() {
        return mergedProjectsConfig;
    }

    /**
     * The projects used as extensions of this one.
     */
    public ProjectExtensions getExtensions() {
        return extensions;
    }
}
