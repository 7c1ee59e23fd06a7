/*
 * Shared base for building one media file; it holds the media file definition, the builder
 * context, the chosen language, the media file name pattern and the launchers compiled for it. run
 * must be called first, because the language and pattern stay null until then. compileLaunchers
 * walks the project launchers, or only the one a LauncherAware media file selects, plus the
 * enabled custom applications. Each custom application is turned into a launcher by
 * createLauncher, and every compiled launcher goes through compileLauncher to the subclass's
 * doCompileLauncher. The attributes and file names come from outside through their setters and are
 * only read here and by subclasses.
 */
package com.install4j.media2;

import com.common.model.project.Language;
import com.common.launcher.model.SearchSequence;
import com.common.config.elements.StartupType;
import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.launcherkit.config.ExecutionLevel;
import com.common.config.JavaSettings;
import com.common.config.LauncherSettings;
import com.common.model.LocalizationRegistry;
import com.common.launcher.SplashSettings;
import com.common.config.VariableException;
import com.common.util.InstallerException;
import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.install4j.actions.ApplicationConfig;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.archive.files.FileCollector;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.Project;
import com.install4j.launcher.Launcher;
import com.install4j.media.LauncherAware;
import com.install4j.media.MediaFile;
import com.install4j.Install4JApplication;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.applications.VistaExecutionLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public abstract class MediaFileBuilder2 {

    public static final String JRE_DIR = "jre";
    /**
     * Archive subdirectory for a bundled JRE; JRE_DIR without the slash is the path added to
     * launcher search sequences.
     */
    protected static final String JRE_DIR_PREFIX = JRE_DIR + "/";

    private MediaFile mediaFile;
    private MediaFileBuilder context;
    private String mediaFilePattern = null;
    /**
     * Null until setAttributes; the archive builder adds entries to it keyed by paths relative to
     * the current directory.
     */
    private Map<String, Object> attributes;
    private Map<File, String> fileNames;
    /**
     * Each launcher passed to compileLauncher, in compile order, including those made from custom
     * applications; external launchers are collected separately and never compiled.
     */
    private List<Launcher> launchers = new ArrayList<Launcher>();
    private List<Launcher> externalLaunchers = new ArrayList<Launcher>();
    private Language language;
    /**
     * Main class given to every launcher built from a custom application.
     */
    private static final String APPLICATION_CLASS_NAME = "com.install4j.runtime.installer.Application";

    protected MediaFileBuilder2(MediaFile mediaFile, MediaFileBuilder context) {
        this.mediaFile = mediaFile;
        this.context = context;
    }

    public void run() throws InstallerException {
        initLanguage();
        initMediaFilePattern();
    }

    protected abstract void doCompileLauncher(Launcher launcher, ProgressRange progress) throws InstallerException, InterruptedException, IOException;

    public abstract File createMediaFile(ProgressRange progress) throws InstallerException, InterruptedException, IOException;

    public abstract String getMediaFileName();

    public abstract List<File> getAdditionalFiles();

    protected abstract InstallerXmlWriter createFileList() throws InstallerException;

    public final String getMediaFilePattern() {
        return mediaFilePattern;
    }

    /**
     * The name of the media file without its extension: the media file pattern with its variables
     * replaced.
     */
    protected String getBaseName() {
        return replaceVariables(getMediaFilePattern());
    }

    public final MediaFile getMediaFile() {
        return mediaFile;
    }

    public final MediaFileBuilder getContext() {
        return context;
    }

    /** The media file builder under the name the media creators call. */
    protected final MediaFileBuilder getBuilder() {
        return context;
    }

    public Language getLanguage() {
        return language;
    }

    public List<Launcher> getLaunchers() {
        return launchers;
    }

    public List<Launcher> getExternalLaunchers() {
        return externalLaunchers;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    protected final File resolveFile(String fileName) throws IOException {
        // The canonical form resolves relative names and ".." segments after the context has
        // located the file.
        return context.locateFile(fileName).getCanonicalFile();
    }

    public final void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    protected final int getCompressionLevel() {
        return getProject().getApplicationInfo().getCompressionLevel();
    }

    protected final boolean isCompressionEnabled() {
        // Both the project setting and the application-wide switch must allow compression.
        return getProject().getApplicationInfo().isCompressionEnabled() && !Install4JApplication.getInstance().isCompressionDisabled();
    }

    protected final void compileLaunchers(ProgressRange progress) throws InstallerException, InterruptedException, IOException {
        ProgressLog log = getLogger();
        log.log("Compiling launchers:", false);
        log.indent("  ");
        try {
            List<String> excludedLaunchers = mediaFile.getExcludedLaunchers();
            List<Launcher> compileLanchers;
            // A LauncherAware media file compiles only its selected launcher, and an id with no
            // matching launcher fails the build.
            if (mediaFile instanceof LauncherAware) {
                String launcherId = ((LauncherAware) mediaFile).getLauncherId();
                Launcher launcher = getProject().getLauncherList().getLauncherById(launcherId);
                if (launcher == null) {
                    throw new InstallerException("No launcher selected for this media file.");
                }
                compileLanchers = Collections.singletonList(launcher);
            } else {
                compileLanchers = getProject().getLauncherList().getLaunchers();
            }

            // The count includes external launchers even though they are not compiled, so their
            // progress slices stay unused; for example, 3 launchers with 1 excluded plus 2 custom
            // applications gives 4 and a slice of 0.25.
            int totalLaunchers = 0;
            for (Launcher launcher : compileLanchers) {
                if (!excludedLaunchers.contains(launcher.getId())) {
                    totalLaunchers++;
                }
            }

            List<ApplicationConfig> customLaunchers = new ArrayList<ApplicationConfig>();
            for (ApplicationConfig applicationConfig : context.getConfig().getInstallerSettings().getApplications()) {
                // The built-in installer and uninstaller applications, disabled ones and beans
                // excluded by the media file are left out.
                if (applicationConfig.isEnabled() && !applicationConfig.getId().equals("installer") && !applicationConfig.getId().equals("uninstaller")
                        && !mediaFile.getExcludedBeans().contains(applicationConfig.getId())) {
                    customLaunchers.add(applicationConfig);
                }
            }

            totalLaunchers += customLaunchers.size();

            float p = 0;
            // Math.max keeps the slice finite when nothing is to be compiled, giving 1 instead of
            // dividing by zero.
            float progressSlice = 1f / Math.max(1, totalLaunchers);
            for (Launcher launcher : compileLanchers) {
                context.checkCancelled();
                if (excludedLaunchers.contains(launcher.getId())) {
                    continue;
                }
                if (launcher.isExternal()) {
                    externalLaunchers.add(launcher);
                    continue;
                }
                // The first argument reads p before the increment, so with p at 0.25 the range is
                // 0.25 to 0.5 and p becomes 0.5.
                compileLauncher(launcher, new ProgressRange(p, p += progressSlice, progress));
            }
            for (ApplicationConfig applicationConfig : customLaunchers) {
                context.checkCancelled();
                // The slice is taken even when shouldCompileLauncher declines, so later ranges
                // keep their positions, and progress is reported at the slice end either way.
                ProgressRange applicationProgress = new ProgressRange(p, p += progressSlice, progress);
                if (shouldCompileLauncher(applicationConfig)) {
                    compileLauncher(createLauncher(applicationConfig), applicationProgress);
                }
                log.progress(null, applicationProgress.toAbsolute(1f));
            }
        } finally {
            // Runs even on failure or cancellation, so leftover files in the current directory are
            // always cleared.
            FileCollector.deleteExistingFiles(getCurrentDir(), getMediaFile(), context.getConfig());
            log.unindent();
        }
    }

    /**
     * Hook for subclasses to skip a custom application; by default every one is compiled.
     */
    protected boolean shouldCompileLauncher(ApplicationConfig applicationConfig) throws IOException {
        return true;
    }

    protected void compileLauncher(Launcher launcher, ProgressRange progressRange) throws InstallerException, InterruptedException, IOException {
        ProgressLog log = getLogger();
        log.progress(null, progressRange.toAbsolute(0f));
        log.log("Compiling launcher '" + MessageFormatter.wrapRaw(launcher.getName(true)) + "':", false);
        log.indent("  ");
        SplashSettings splashSettings = launcher.getSettings().getSplash();
        // The image size is stored in the splash settings; any read failure only logs a warning
        // and compilation goes on.
        if (splashSettings.isEnabled()) {
            String imageFile = splashSettings.getImageFile(true);
            log.log("Loading splash screen image " + MessageFormatter.wrapInfo(imageFile) + " to determine its size.", true);
            try {
                BufferedImage splashImage = ImageIO.read(context.locateFile(imageFile));
                // ImageIO.read returns null when no reader handles the format, which is turned
                // into an IOException so it gets the same warning.
                if (splashImage == null) {
                    throw new IOException("no image reader for " + imageFile);
                }
                splashSettings.setWidth(splashImage.getWidth());
                splashSettings.setHeight(splashImage.getHeight());
            } catch (IOException e) {
                log.log("[WARNING] could not read " + MessageFormatter.wrapInfo(imageFile) + " to determine size of splash screen.", false);
            }
        }


        List searchPaths = launcher.getSettings().getJavaSettings().getSearchPaths().getEntries();
        boolean jreDirSpecified = mediaFile.getJreOption().hasIncludedJre();
        // The JRE entry is inserted at index 0 only for this compile; if an equal entry is already
        // listed, nothing is inserted and the flag is cleared so the finally block does not remove
        // the launcher's own first entry.
        if (jreDirSpecified) {
            // the bundled JRE is searched first, unless the launcher already lists it
            SearchSequence.JreSearchEntry jreSearchEntry = new SearchSequence.JreSearchEntry(getProject());
            jreSearchEntry.setPath(JRE_DIR);
            jreSearchEntry.setEnabled(true);
            if (!searchPaths.contains(jreSearchEntry)) {
                searchPaths.add(0, jreSearchEntry);
            } else {
                jreDirSpecified = false;
            }
        }

        try {
            // Added before doCompileLauncher, so the launcher stays in the list even if its
            // compile throws.
            launchers.add(launcher);
            doCompileLauncher(launcher, progressRange);
        } finally {
            if (jreDirSpecified) {
                // Removes the temporary JRE entry so the launcher's stored search paths are left
                // as they were before the compile.
                searchPaths.remove(0);
            }
            log.unindent();
        }
    }

    protected final File getLauncherFile(Launcher launcher) {
        return new File(getCurrentDir(), CustomCodeUtils.archivePath(launcher, context));
    }

    protected final File getCurrentDir() {
        return context.getCurrentDir();
    }

    protected final Project getProject() {
        return context.getConfig();
    }

    protected final ProgressLog getLogger() {
        return context.getLog();
    }

    public void setFileNames(Map<File, String> fileNames) {
        this.fileNames = fileNames;
    }

    public String getDataFileName() throws InstallerException {
        // Built from the raw pattern, not getBaseName, so its variables are not replaced.
        return getMediaFilePattern() + ".dat";
    }

    private void initLanguage() throws InstallerException {
        Language principalLanguage = getProject().getApplicationInfo().getLocalization().getDefaultLanguage();
        // The media file's language override wins over the project's default language.
        if (mediaFile.isOverridePrincipalLanguage()) {
            language = mediaFile.getLanguageOverride();
            // Warns when the project has a custom localization file but the override language has
            // none.
            if (language.getCustomFile(true).trim().length() == 0 && principalLanguage.getCustomFile(true).trim().length() > 0) {
                context.getLog().log(MessageFormatter.wrapHighlight("[WARNING] The custom localization file specified for the project is not used because the media file definition overrides it to none"), false);
            }
        } else {
            language = principalLanguage;
        }
        // A sys.languageId override on the command line replaces the chosen locale, but the custom
        // localization file chosen so far is kept.
        String commandLineOverride = getProject().getVariableReplacer().getOverrideValue("sys.languageId");
        if (commandLineOverride != null) {
            LocalizationRegistry.Entry entry = LocalizationRegistry.getRegistry().find(commandLineOverride);
            if (entry == null) {
                throw new InstallerException("Language " + commandLineOverride + " does not exist");
            }
            Language newLanguage = new Language(getProject(), entry.getLocale());
            newLanguage.setCustomFile(language.getCustomFile(true));
            language = newLanguage;
        }
        getLogger().log("Installer language is " + language.getLocaleInfo().getDisplayName(), true);
        String customFile = language.getCustomFile(true);
        if (customFile.trim().length() > 0) {
            getLogger().log("Custom localization file is " + MessageFormatter.wrapInfo(customFile), true);
        }
    }

    private void initMediaFilePattern() throws InstallerException {
        ApplicationInfo applicationInfo = getProject().getApplicationInfo();
        // The media file's own name is used first, then the project default; if both are blank
        // after trimming, the build fails, and the result is sanitized according to the strict
        // names setting.
        mediaFilePattern = mediaFile.getMediaFileName(true).trim();
        if (mediaFilePattern.length() == 0) {
            mediaFilePattern = applicationInfo.getDefaultMediaFilePattern(true).trim();
        }
        if (mediaFilePattern.length() == 0) {
            throw new InstallerException("Media file pattern cannot be empty");
        }
        mediaFilePattern = CustomCodeUtils.sanitizeName(mediaFilePattern, applicationInfo.isStrictNames());
    }

    public Map<File, String> getFileNames() {
        return fileNames;
    }

    /**
     * Builds a locked, menu-excluded GUI launcher for a custom application, running the shared
     * application main class with the .install4j directory on its class path.
     */
    protected Launcher createLauncher(ApplicationConfig config) {
        CustomApplication customApplication = (CustomApplication) config.getBean();
        Launcher launcher = new Launcher(getProject());
        launcher.setLocked(true);
        LauncherSettings settings = launcher.getSettings();

        String name = config.getName(true);
        // An empty or missing config name falls back to the executable name.
        if (name == null || name.length() == 0) {
            name = customApplication.getExecutableName();
        }
        settings.getNameSettings().setName(name);
        launcher.setName(name);

        ExecutableSettings exe = settings.getExecutable();
        exe.setChangeWorkingDir(customApplication.isChangeWorkingDir());
        exe.setWorkingDir(customApplication.getWorkingDir().getPath());
        exe.setExecutableDirectory(customApplication.getUsedExecutableDirectory());
        exe.setExecutableName(customApplication.getExecutableName());
        exe.setExecutionLevel(toVistaExecutionLevel(customApplication.getVistaExecutionLevel()));
        // Console, single-instance mode and window settings are fixed here rather than taken from
        // the custom application.
        launcher.setExcludeFromMenu(true);
        exe.setType(ExecutableType.GUI);
        exe.setConsoleEnabled(false);
        exe.setSingleInstance(false);
        exe.setShowWindow(true);
        exe.setUseCustomIcon(customApplication.isUseCustomIcon());

        // Icons are set only when the application uses a custom icon; PNG paths have their
        // variables replaced and are then located through the context.
        if (customApplication.isUseCustomIcon()) {
            launcher.setIcnsFile(config.getCustomIcnsFile(true));
            exe.setCustomIcoFile(config.getCustomIcoFile(true));
            File pngIcon32File = resolveIconFile(customApplication.getCustomPngIcon32File());
            if (pngIcon32File != null) {
                launcher.setPngIcon32File(context.locateFile(pngIcon32File.getPath()).getPath());
            }
            File pngIcon16File = resolveIconFile(customApplication.getCustomPngIcon16File());
            if (pngIcon16File != null) {
                launcher.setPngIcon16File(context.locateFile(pngIcon16File.getPath()).getPath());
            }
        }

        JavaSettings javaSettings = settings.getJavaSettings();
        javaSettings.setMainClass(APPLICATION_CLASS_NAME);
        // The application config's id is stored in the Java settings of the launcher.
        javaSettings.setId(config.getId());
        javaSettings.setVmParameters(replaceVariables(customApplication.getVmParameters()));

        javaSettings.getClassPath().setIncludes(Collections.singletonList(".install4j"));

        StartupType.ResourceFile resourceFile = new StartupType.ResourceFile(settings);
        // user.jar is listed as a resource path but marked as not included.
        resourceFile.setPath(".install4j/user.jar");
        resourceFile.setIncluded(false);
        javaSettings.getResources().getFiles().add(resourceFile);

        CustomCodeUtils.applyVersionSettings(getProject(), settings);

        return launcher;
    }

    /**
     * Only the two elevated levels are mapped; any other value, including null, gives AS_INVOKER.
     */
    private static ExecutionLevel toVistaExecutionLevel(VistaExecutionLevel vistaExecutionLevel) {
        if (vistaExecutionLevel == VistaExecutionLevel.REQUIRE_ADMINISTRATOR) {
            return ExecutionLevel.REQUIRE_ADMINISTRATOR;
        }
        if (vistaExecutionLevel == VistaExecutionLevel.HIGHEST_AVAILABLE) {
            return ExecutionLevel.HIGHEST_AVAILABLE;
        }
        return ExecutionLevel.AS_INVOKER;
    }

    protected String replaceVariables(String path) {
        try {
            return getProject().getVariableResolver().resolveVariables(path, false);
        } catch (VariableException e) {
            // Variable errors are rethrown unchecked with the same message and cause, so callers
            // need no checked handler.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    protected File resolveIconFile(File iconFile) {
        // A null icon passes straight through, which the callers in createLauncher check for.
        if (iconFile == null) {
            return null;
        }
        return new File(replaceVariables(iconFile.getPath()));
    }
}
