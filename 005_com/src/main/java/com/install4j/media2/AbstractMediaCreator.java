/*
 * Builds a downloadable installer media file: it compiles launchers, prepares a work directory,
 * copies a bundled JRE if one is configured, and writes one zip archive per component set along
 * with a stats.properties index. It then hands the work directory to the subclass's compressFiles
 * for final packaging, creates debug launchers and deletes the work directory. Progress is split
 * into nested ProgressRange slices, so each step reports within its own share. The fields messages
 * and mediaContents are filled at the start of createMediaFile. Both must be set before the
 * uninstaller launcher is built or any archive is written.
 */
package com.install4j.media2;

import com.core.config.classpath.ClassPath;
import com.common.model.project.LanguageSet;
import com.common.config.elements.StartupType;
import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.common.config.JavaSettings;
import com.common.config.LauncherSettings;
import com.common.util.InstallerException;
import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.archive.files.ArchiveFileCollector;
import com.install4j.archive.files.ComponentMapper;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.archive.files.DebugLauncherCopier;
import com.install4j.archive.files.FileTreeWalker;
import com.install4j.archive.files.LzmaCompressor;
import com.install4j.archive.zip.ZipArchiveWriter;
import com.install4j.components.ComponentNode;
import com.install4j.io.FileUtil2;
import com.install4j.jre.IncludedJreOption;
import com.install4j.launcher.Launcher;
import com.install4j.launcher.LauncherScript;
import com.install4j.launcher.ScriptLine;
import com.install4j.media.ContentFilesType;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

public abstract class AbstractMediaCreator extends MediaFileBuilder2 {

    protected static final String INSTALLER_CLASS = "com.install4j.runtime.installer.Installer";
    protected static final String UNINSTALLER_CLASS = "com.install4j.runtime.installer.Uninstaller";

    private static final String UNINSTALL_ICON_16 = "uninstall_16.png";
    private static final String UNINSTALL_ICON_32 = "uninstall_32.png";
    private static final String JRE_ARCHIVE_NAME = "jre.tar.gz";
    protected static final String TEMPLATE_NAME = "winins_template.melmedor";

    /**
     * Resource bundle of the media file's language, set at the start of createMediaFile. It stays
     * null until then, and both createUninstallerApplication and getBundle read it.
     */
    private ResourceBundle messages;
    /**
     * Component-to-file mapping built in createMediaFile. writeContentFiles and addDirectoryFiles
     * use it to decide which files go into which archive.
     */
    private ComponentMapper mediaContents;
    /**
     * Archives written to the set directory instead of the work directory. getAdditionalFiles
     * returns this same list.
     */
    private List<File> downloadedFiles = new ArrayList<File>();

    protected AbstractMediaCreator(DownloadableMediaFile mediaFile, MediaFileBuilder mediaFileBuilder) {
        super(mediaFile, mediaFileBuilder);
    }

    /**
     * Receives the work directory and the archive names produced by writeContentFiles, and returns
     * the final media file. createMediaFile passes that file's name on to the debug launchers.
     */
    protected abstract File compressFiles(ProgressRange compressProgressRange, File workDir, Set<String> fileNames) throws InterruptedException, IOException, InstallerException;

    /**
     * The JRE copy gets only the first fifth of the given range when a bundled JRE is used, and
     * the returned range covers the remaining 0.2 to 1. Without a bundled JRE, the original range
     * is returned unchanged for the content archives.
     */
    private ProgressRange addJre(ProgressRange prOriginal, File workDir) throws IOException, InterruptedException {
        ProgressRange res = prOriginal;
        boolean useBundled = ((getMediaFile().getJreOption().hasIncludedJre()) &&
                getMediaFile().getJreOption().isBundled());
        if (useBundled) {
            ProgressRange copyProgressRange = new ProgressRange(0f, 0.2f, prOriginal);
            res = new ProgressRange(0.2f, 1, prOriginal);
            IncludedJreOption jio = (IncludedJreOption) getMediaFile().getJreOption();
            CustomCodeUtils.checkBundledJre(getContext(), getMediaFile());
            getLogger().logMessage("Adding JRE (" + jio.getIncludedJreName(true) + ")", false);

            File jreBundle = getContext().findJreBundle(jio.getIncludedJreName(true));
            MediaFileBuilder.CopyProgress progress = getContext().newCopyProgress(jreBundle.length(), copyProgressRange);

            // The bundle is copied under the fixed name jre.tar.gz inside the work directory,
            // whatever its source file is called.
            FileUtil2.copyFile(jreBundle, new File(workDir, JRE_ARCHIVE_NAME), progress);
        }
        return res;
    }

    /**
     * Produces a comma-separated list in the set's iteration order, for example {3, 7} gives
     * "3,7". An empty set gives "".
     */
    private static String joinIds(Set<Integer> ids) {
        StringBuffer joinedIds = new StringBuffer();
        for (Integer componentId : ids) {
            if (joinedIds.length() > 0) {
                joinedIds.append(",");
            }
            joinedIds.append(componentId);
        }

        return joinedIds.toString();
    }

    @Override
    public final File createMediaFile(ProgressRange prOriginal) throws InstallerException, InterruptedException, IOException {
        // The bundle must be loaded first, because prepareWorkDir may build the uninstaller
        // launcher, whose menu name is read from it.
        messages = getLanguage().getMessages();
        // The overall range is split as 0 to 0.05 for compiling launchers, 0.05 to 0.1 for
        // preparing the work directory, and 0.1 to 1 for the JRE and content archives.
        compileLaunchers(new ProgressRange(0.0f, 0.05f, prOriginal));

        ProgressRange workDirProgress = new ProgressRange(0.05f, 0.1f, prOriginal);
        ProgressRange jreProgress = new ProgressRange(0.1f, 1.0f, prOriginal);

        ProgressLog logger = getLogger();
        logger.logMessage("Creating media file: ", false);
        logger.setStatus("  ");
        try {
            File workDir = prepareWorkDir(workDirProgress);

            // The mapper is built after the work directory is prepared and before any archive is
            // written, since writeContentFiles depends on it.
            mediaContents = new ComponentMapper(getContext(), this);
            mediaContents.identifyComponents();

            ProgressRange jreOutputProgress = addJre(jreProgress, workDir);

            ProgressRange writeContentFilesProgressRange;
            ProgressRange compressFilesProgressRange;
            // LZMA gets most of the content share (0.9) because writeContentFiles also runs LZMA
            // per archive. Without LZMA, the share is split evenly with compressFiles.
            if (isCompressionEnabled()) {
                writeContentFilesProgressRange = new ProgressRange(0f, 0.9f, jreOutputProgress);
                compressFilesProgressRange = new ProgressRange(0.9f, 1.0f, jreOutputProgress);
            } else {
                writeContentFilesProgressRange = new ProgressRange(0f, 0.5f, jreOutputProgress);
                compressFilesProgressRange = new ProgressRange(0.5f, 1.0f, jreOutputProgress);
            }

            logger.logMessage("Compressing files", false);
            Set<String> fileNames = writeContentFiles(writeContentFilesProgressRange, workDir);
            File archiveFile = compressFiles(compressFilesProgressRange, workDir, fileNames);
            // The final flag is true only when the media file name is exactly "windows".
            DebugLauncherCopier.createDebugLaunchers(getContext(), archiveFile.getName(), workDir, getMediaFileName().equals("windows"));

            // The work directory is removed only after compressFiles has consumed it, and it is
            // kept when the application runs in preserve mode.
            if (!Install4JApplication.getInstance().isPreserve()) {
                FileUtil2.deleteFile(workDir);
            }
            return archiveFile;
        } finally {
            // The logger is reset whether the build succeeds or throws.
            logger.reset();
        }
    }

    /**
     * Writes one archive for each component set that the media file does not already cover, and
     * numbers the archives consecutively from 0. Every archive is recorded in stats.properties
     * under its index. The method returns the archive file names, including the ones placed in the
     * set directory.
     */
    private Set<String> writeContentFiles(ProgressRange prOriginal, File workDir) throws IOException, InterruptedException, InstallerException {
        Set<String> archiveFileNames = new HashSet<String>();

        ContentFilesType contentFilesType = ((DownloadableMediaFile)getMediaFile()).getContentFilesType();

        if (isCompressionEnabled()) {
            getLogger().logMessage("Applying LZMA compression", false);
        }

        Properties props = new Properties();
        String mediaFilePattern = getMediaFilePattern();

        int archiveIndex = 0;
        // This total is the denominator for each set's share of the progress range.
        long allSizes = mediaContents.getSizeExcluding((DownloadableMediaFile) getMediaFile());
        float progress = 0;
        for (Set<Integer> s : mediaContents.getComponentSets()) {
            if (ComponentMapper.coversComponents(s, (DownloadableMediaFile) getMediaFile())) {
                continue;
            }

            boolean downloadable = false;

            // EXTERNAL makes every set downloadable, and DOWNLOADABLE decides per set. Any other
            // content type keeps all archives inside the work directory.
            if (contentFilesType == ContentFilesType.EXTERNAL) {
                downloadable = true;
            } else if (contentFilesType == ContentFilesType.DOWNLOADABLE) {
                downloadable = isDownloadable(s);
            }

            File targetDir;
            if (downloadable) {
                targetDir = getContext().getSetDir();
            } else {
                targetDir = workDir;
            }

            // Example: with allSizes 1000 and a set of size 250, setProgress is 0.25. With LZMA
            // on, zip writing spans progress to progress+0.075 and LZMA the following 0.175.
            float setProgress = (float)mediaContents.getSize(s) / (float) allSizes;

            // The index is zero-padded to three digits, so the first archive is pattern.000, then
            // pattern.001, and so on.
            String filename = mediaFilePattern + "." + formatIndex(archiveIndex);
            archiveFileNames.add(filename);

            File archiveFile = new File(targetDir, filename);

            // with LZMA enabled the archive is written with level 0 and compressed afterwards
            int level = 8;
            ProgressRange compressionProgress;
            if (isCompressionEnabled()) {
                // With LZMA on, the zip is written at level 0 and gets only 30% of the set's
                // share. The remaining 70% goes to the LZMA pass below.
                level = 0;
                compressionProgress = new ProgressRange(progress, progress + 0.3f * setProgress, prOriginal);
            } else {
                compressionProgress = new ProgressRange(progress, progress + setProgress, prOriginal);
            }

            ZipArchiveWriter archive = new ZipArchiveWriter(archiveFile, level, getCompressionLevel(), null, getContext().getBuildLogger(), compressionProgress);
            addComponentFiles(archive, s);
            archive.onFinish();

            // Count and total size are taken from the zip writer, before any LZMA step. This means
            // they describe the uncompressed content.
            props.setProperty("content.count." + archiveIndex, String.valueOf(archive.entryCount()));
            props.setProperty("content.size." + archiveIndex, String.valueOf(archive.getTotalSize()));
            props.setProperty("components." + archiveIndex, joinIds(s));
            props.setProperty("file.name." + archiveIndex, filename);
            props.setProperty("entries.size." + archiveIndex, archive.getFileSizes());

            if (isCompressionEnabled()) {
                File uncompressedFile = new File(archiveFile.getAbsolutePath() + ".uncomp");

                // Any leftover .uncomp file from a previous run is removed first, so the rename
                // does not fail because the target exists.
                uncompressedFile.delete();
                if (!archiveFile.renameTo(uncompressedFile)) {
                    throw new IOException("could not rename to" + uncompressedFile.getAbsolutePath());
                }

                // LZMA reads the renamed zip and writes the result back under the original archive
                // name, so later steps and the properties see only one file name.
                LzmaCompressor.compress(uncompressedFile, archiveFile,
                        new ProgressRange(progress + 0.3f * setProgress, progress + setProgress, prOriginal),
                        getLogger(), getContext(), getCompressionLevel());

                uncompressedFile.delete();
            }

            // The size is read after the optional LZMA step, so it reflects the file that is
            // actually shipped.
            props.setProperty("file.size."+archiveIndex, String.valueOf(archiveFile.length()));

            if (downloadable) {
                downloadedFiles.add(archiveFile);
            }

            progress += setProgress;
            archiveIndex++;
        }

        // setCount equals the number of archives written, because archiveIndex is incremented once
        // per written set.
        props.setProperty("dirName", getDataFileName());
        props.setProperty("setCount", String.valueOf(archiveIndex));
        // The index file always goes into the work directory, even when the archives themselves
        // went to the set directory. The stream is closed even if storing fails.
        FileOutputStream fos = new FileOutputStream(new File(workDir, "stats.properties"));
        try {
            props.store(fos, "install4j content files");
        } finally {
            fos.close();
        }
        return archiveFileNames;
    }

    /**
     * Component id 0 makes a set non-downloadable. All components of the project, also those in
     * folders, are checked, so ids that match none of them do not block. Component ids must parse
     * as integers.
     */
    private boolean isDownloadable(Set<Integer> s) {
        // An empty set has nothing to check and counts as downloadable.
        for (int id : s) {
            if (id == 0) {
                return false;
            }

            for (ComponentNode componentNode : getContext().getConfig().getResourceList().getLeafComponents()) {
                if (Integer.parseInt(componentNode.getId()) == id && !componentNode.isDownloadable()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public List<File> getAdditionalFiles() {
        return downloadedFiles;
    }

    /**
     * Pads to three digits, for example 0 gives "000", 12 gives "012" and 150 gives "150". Indexes
     * above 999 simply get longer.
     */
    private static String formatIndex(int index) {
        if (index > 99) {
            return String.valueOf(index);
        }

        if (index > 9) {
            return "0" + String.valueOf(index);
        }

        return "00" + String.valueOf(index);
    }

    protected String getPathPrefix() {
        return "";
    }

    /**
     * Starts the recursive walk at the current directory with the prefix from getPathPrefix.
     * Subclasses can override that prefix to nest the entries.
     */
    protected void addComponentFiles(ZipArchiveWriter archive, Set<Integer> selectedIds) throws IOException, InterruptedException {
        addDirectoryFiles(archive, getCurrentDir(), getPathPrefix(), selectedIds);
    }

    /**
     * A file is added only when its component set equals the selected set exactly. A directory is
     * entered when its set contains every selected id, so a directory shared by several sets is
     * written into each of those archives.
     */
    private void addDirectoryFiles(ArchiveListener archive, File dir, String pathPrefix, Set<Integer> selectedIds) throws IOException, InterruptedException {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, and that branch is
        // simply skipped.
        if (files == null) {
            return;
        }

        for (File child : files) {
            // Cancellation is checked once per child, so a long walk stops soon after a cancel
            // request.
            if (getContext().isCancelled()) {
                throw new InterruptedException();
            }

            String filename = CustomCodeUtils.relativePath(child, getContext().getCurrentDir());
            Set<Integer> componentsForFile = mediaContents.getComponents(filename);
            // Entry names always use backslashes as separators, and directory entries get a
            // trailing backslash.
            String entryName = FileTreeWalker.joinPath(pathPrefix, child.getName(), '\\');
            if (child.isFile()) {
                if (componentsForFile.equals(selectedIds)) {
                    archive.onEntry(new FileEntry(entryName, child));
                }
            } else if (child.isDirectory()) {
                if (componentsForFile.containsAll(selectedIds)) {
                    archive.onEntry(new FileEntry(entryName + '\\', child));
                    addDirectoryFiles(archive, child, entryName, selectedIds);
                }
            }
        }
    }    

    private File prepareWorkDir(ProgressRange pr) throws IOException, InterruptedException, InstallerException {
        File workDir = new File(getContext().getSetDir(), "javaInstaller");
        // The mkdir result is ignored because the directory may already exist from an earlier
        // build.
        workDir.mkdir();
        prepareDirectory(workDir);

        // The uninstaller is compiled here only when exactly one application is configured and the
        // uninstall application is enabled.
        if (getContext().getConfig().getInstallerSettings().getApplications().size() == 1 && getProject().getInstallerSettings().findApplicationByType(ApplicationType.UNINSTALL).isEnabled()) {
            createUninstaller(pr);
        }

        // Collects the remaining runtime files into the work directory after any uninstaller
        // launcher has been compiled.
        new ArchiveFileCollector(getContext(), createFileList()).build(workDir, getFileNames());
        return workDir;
    }

    private void createUninstaller(ProgressRange pr) throws InstallerException, InterruptedException, IOException {
        Launcher uninstallerLauncher = createUninstallerApplication();
        if (uninstallerLauncher != null) {
            uninstallerLauncher.setDirty(true);

            List<StartupType.StartupEntry> startupEntries = uninstallerLauncher.getSettings().getJavaSettings().getStartupSettings().getStartupTypes();

            boolean jreAdded = false;
            // The "jre" entry is put at the front of the startup types only for this compilation,
            // and only if it is not already present.
            if (getMediaFile().getJreOption().hasIncludedJre()) {
                // add the jre as the first startup type
                StartupType.StartupEntry jreRuntimeEntry = new StartupType.StartupEntry(getProject());
                jreRuntimeEntry.setName("jre");
                if (!startupEntries.contains(jreRuntimeEntry)) {
                    startupEntries.add(0, jreRuntimeEntry);
                    jreAdded = true;
                }
            }

            try {
                List<Launcher> launchers = getLaunchers();
                // The uninstaller is added to the list returned by getLaunchers before it is
                // compiled.
                launchers.add(uninstallerLauncher);
                compileLauncher(uninstallerLauncher, pr);
            } finally {
                // The temporary entry is removed in finally, so the shared startup list is
                // restored even when compilation fails. An entry that was present beforehand is
                // left alone.
                if (jreAdded) {
                    startupEntries.remove(0);
                }
            }
        }
    }

    public String adjustPath(String path) {
        return path;
    }

    /**
     * Replaces slashes, backslashes, colons and semicolons with spaces.
     */
    protected static String sanitizeName(String appName) {
        return appName.replace('/', ' ').replace('\\', ' ').replace(':', ' ').replace(';', ' ');
    }

    public Launcher createUninstallerApplication() {
        Launcher launcher = new Launcher(getProject());
        LauncherSettings launcherSettings = launcher.getSettings();

        String applicationName = sanitizeName(getContext().getConfig().getApplicationInfo().getApplicationName(true));

        // The sanitized application name fills placeholder {0} of the UninstallerMenuEntry
        // message, and the same text is used as both the launcher name and the menu name.
        String menuEntry = MessageFormat.format(messages.getString("UninstallerMenuEntry"), applicationName);
        launcherSettings.getGeneral().setName(menuEntry);

        ExecutableSettings execSettings = launcherSettings.getExecutable();
        execSettings.setDirty(true);
        // The executable is placed one directory above the launcher's base directory.
        execSettings.setRelativeDirectory("..");

        ApplicationConfig uninstallApplication = getProject().getInstallerSettings().findApplicationByType(ApplicationType.UNINSTALL);
        UninstallerApplication uninstallerApplication = (UninstallerApplication) getProject().getInstallerSettings().findApplicationByType(ApplicationType.UNINSTALL).getBean();

        execSettings.setExecutableName(uninstallerApplication.getExecutableName());
        execSettings.setUsedExecutableDirectory(uninstallerApplication.getUsedExecutableDirectory());

        launcher.setMenuName(menuEntry);
        // The uninstaller is kept out of the menu unless the media file asks for an uninstall
        // icon.
        launcher.setExcludeFromMenu(!((DownloadableMediaFile) getMediaFile()).isCreateUninstallIcon());
        execSettings.setExecutableType(ExecutableType.GUI);
        execSettings.setAdminRequired(false);
        execSettings.setShowSplash(false);
        execSettings.setEnabled(true);

        addUnixCleanupScript(launcher.getUnixScript());

        Application app = uninstallApplication.getBean();
        execSettings.setUseCustomIcon(app.isUseCustomIcon());
        // Custom icons come from the project's uninstaller settings, and the PNG paths are
        // resolved against the build context. Otherwise, the bundled uninstall_16 and uninstall_32
        // PNGs from the application resource directory are used.
        if (app.isUseCustomIcon()) {
            launcher.setIcnsFile(uninstallApplication.getCustomIcnsFile(true));
            execSettings.setIcoFileName(uninstallApplication.getCustomIcoFile(true));
            launcher.setPngIcon32File(getContext().resolvePath(resolveIconFile(app.getCustomPngIcon32File()).getPath()).getPath());
            launcher.setPngIcon16File(getContext().resolvePath(resolveIconFile(app.getCustomPngIcon16File()).getPath()).getPath());
        } else {
            File resourceDirectory = Install4JApplication.getInstance().getResourceDirectory();
            launcher.setPngIcon32File(new File(resourceDirectory, UNINSTALL_ICON_32).getAbsolutePath());
            launcher.setPngIcon16File(new File(resourceDirectory, UNINSTALL_ICON_16).getAbsolutePath());
        }

        // Both branches assign PNG icon files, and the custom-icon flag is then set to true
        // whatever the project setting was.
        execSettings.setUseCustomIcon(true);

        JavaSettings javaSettings = launcherSettings.getJavaSettings();
        javaSettings.setMainClass(UNINSTALLER_CLASS);

        javaSettings.setVmParameters(replaceVariables(app.getVmParameters()));

        // .install4j is excluded from the scanned class path, and only .install4j/user.jar is
        // added back, as a required entry.
        javaSettings.getClassPathSettings().setExcludedFiles(Collections.singletonList(".install4j"));
        ClassPath.ClassPathEntry e = new ClassPath.ClassPathEntry(launcherSettings);
        e.setPath(".install4j/user.jar");
        e.setOptional(false);
        javaSettings.getFileSettings().getFiles().add(e);

        CustomCodeUtils.applyVersionSettings(getProject(), launcherSettings);

        return launcher;
    }

    /**
     * Clears any existing lines and writes a fixed shell snippet. The snippet saves the working
     * directory, changes to app_home, removes every classes.jsa file found under a jre directory
     * (making each writable first), and then changes back to the saved directory.
     */
    private void addUnixCleanupScript(LauncherScript cleanupScript) {
        cleanupScript.setMode(3);

        List scriptLines = cleanupScript.getScriptLines();
        scriptLines.clear();

        for (String line : new String[] {
                "", "ui_last_wd=`pwd`", "cd \"$app_home\"",
                "if [ -d jre ]; then", "  jsa_files=`find jre -name classes.jsa`",
                "  for jsa_file in $jsa_files", "  do",
                "    chmod +w $jsa_file", "    rm $jsa_file",
                "  done", "fi", "cd \"$ui_last_wd\"", ""
        }) {
            ScriptLine scriptLine = new ScriptLine(null);
            scriptLine.setContent(line);
            scriptLines.add(scriptLine);
        }
    }

    /**
     * Hook called right after the work directory is created and before any files are collected
     * into it. It does nothing by default.
     */
    protected void prepareDirectory(File targetDir) throws IOException {
    }

    protected String getVmOptions() {
        StringBuilder sb = new StringBuilder();
        sb.append(replaceVariables(getInstallerApplication().getVmParameters()));
        // The noddraw property is always appended after the installer's own VM parameters.
        sb.append(" -Dsun.java2d.noddraw=true");

        LanguageSet languageSet = getProject().getApplicationInfo().getLanguageSet();
        // The language is forced when the project has no languages, is single-language, or the
        // media file overrides the principal language. Otherwise, the installer is left to choose
        // at run time.
        if (languageSet.getLanguages().size() == 0 || !languageSet.isMultiLanguage() || getMediaFile().isOverridePrincipalLanguage()) {
            sb.append(getLanguageOption());
        }

        return sb.toString();
    }

    protected InstallerApplication getInstallerApplication() {
        return (InstallerApplication) getProject().getInstallerSettings().findApplicationByType(ApplicationType.INSTALL).getBean();
    }

    /**
     * Example: code "de" gives " -Duser.language=de", while "en" adds nothing because it returns
     * an empty string. The leading space lets the result be appended directly to other options.
     */
    protected String getLanguageOption() {
        String code = getLanguage().getLanguageCode();

        if (code.equals("en")) {
            return "";
        } else {
            return " -Duser.language=" + code;
        }
    }

    /**
     * Returns null if called before createMediaFile has run.
     */
    protected ResourceBundle getBundle() {
        return messages;
    }

}
