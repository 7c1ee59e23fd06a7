/*
 * Builds an installer media file for one media configuration. createMediaFile first fills the
 * mediaFiles tree with external files, installer data, an optional generated uninstaller, a
 * bundled JRE and additional files, and may swap user.jar for a packed copy. It then returns a
 * deferred MediaResult. When that result runs, it compresses the content sets, writes
 * stats.properties, hands the tree to the subclass's createJreArchive and writes the media
 * descriptor. The localization bundle is loaded at the start of createMediaFile, so
 * createUninstaller, which reads it, works only after that point.
 */
package com.install4j.media;

import com.welneria.framework.io.CountingInputStream;
import com.welneria.framework.util.ProgressRange;
import com.welneria.framework.util.StringUtil;
import com.melmedor.BuildLog;
import com.melmedor.exceptions.BuildException;
import com.melmedor.config.ExecutableOptions;
import com.melmedor.config.LauncherConfig;
import com.install4j.Install4JApplication;
import com.install4j.build.BuildType;
import com.install4j.archive.ArchiveTransformer;
import com.install4j.archive.tar.TarWriter;
import com.install4j.config.component.ComponentConfig;
import com.install4j.config.jre.BundledJreConfig;
import com.install4j.config.launcher.LauncherDefinition;
import com.install4j.config.launcher.ScriptMode;
import com.install4j.config.launcher.StartupScript;
import com.install4j.config.media.DataFileMode;
import com.install4j.config.media.InstallerConfig;
import com.install4j.config.media.MediaInstallerConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.app.ApplicationType;
import com.install4j.media.content.ComponentSets;
import com.install4j.media.content.FileNode;
import com.install4j.media.content.InstallerDataWriter;
import com.install4j.media.content.JreCheck;
import com.install4j.media.content.MediaDescriptorWriter;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jooq.lambda.Unchecked;
import org.jooq.lambda.fi.util.function.CheckedConsumer;

/**
 * Subclasses produce the final archive through createJreArchive and can add files or info entries
 * through the prepareFiles and addExtraFiles hooks.
 */
public abstract class AbstractMediaBuilder extends BaseBuilder {
    protected static final String INSTALLER_CLASS_NAME = "com.install4j.runtime.installer.Installer";
    /**
     * Default uninstaller icons at five sizes, resolved against the application's icon directory
     * when the uninstaller has no custom icon.
     */
    private static final String[] UNINSTALL_ICON_FILES = {"uninstall_16.png", "uninstall_32.png", "uninstall_48.png", "uninstall_128.png", "uninstall_256.png"};
    protected final static String TEMPLATE_EXE_NAME = "winins_template.melmedor";

    /**
     * Null until createMediaFile assigns it; createUninstaller dereferences it to format the menu
     * entry.
     */
    private ResourceBundle bundle;

    /**
     * Root of the tree of files that go into the media; each build step in createMediaFile and
     * collectContentFiles adds nodes under names such as jre.tar.gz, user.jar.pack and
     * stats.properties.
     */
    private FileNode mediaFiles = FileNode.createRoot();

    protected AbstractMediaBuilder(MediaInstallerConfig config, BuildContext buildContext) {
        super(config, buildContext);
    }

    /**
     * Reads the whole gzip-compressed tar to record two facts in the options: the number of
     * decompressed bytes the tar reader consumed, and whether any entry name ends in .jar.pack.
     */
    protected static void inspectJreBundle(final File jreBundle, ExecutableOptions properties) throws IOException {
        try {
            boolean packIncluded = false;
            try (FileInputStream fileInputStream = new FileInputStream(jreBundle)) {
                GZIPInputStream gzipInputStream = new GZIPInputStream(new BufferedInputStream(fileInputStream));
                CountingInputStream cis = new CountingInputStream(gzipInputStream);
                final TarArchiveInputStream tarInputStream = new TarArchiveInputStream(cis);
                TarArchiveEntry tarEntry;
                while ((tarEntry = (TarArchiveEntry) tarInputStream.getNextTarEntry()) != null) {
                    if (tarEntry.getName().endsWith(".jar.pack")) {
                        packIncluded = true;
                    }
                }
                tarInputStream.close();
                // The count is read after the loop has drained every entry, so it covers the full
                // decompressed stream as consumed by the tar reader.
                properties.setJreSize((int) cis.getCount());
                properties.setPackIncluded(packIncluded);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new IOException("The JRE bundle " + jreBundle + " is damaged and cannot be read.", e);
        }
    }

    /**
     * Called from the deferred media result with the last part of the progress range, the complete
     * media tree and the names gathered by collectContentFiles; the returned file is the media
     * file.
     */
    protected abstract File createJreArchive(ProgressRange progressInterval, FileNode projectFiles, Set<String> compressedJarFiles) throws InterruptedException, IOException, BuildException;

    private void addJre() throws IOException, InterruptedException, BuildException {
        // The cast below depends on isBundled being true; without a bundled JRE nothing is added
        // to the tree.
        if (supportsBundledJre() && getConfig().getJreConfig().isBundled()) {
            BundledJreConfig jreConfig = (BundledJreConfig) getConfig().getJreConfig();
            JreCheck.check(this);
            String jreId = jreConfig.getJreId(true);
            getLog().message("Adding JRE (" + jreId + ")", false);
            File bundle = getBuildContext().getJreBundle(jreId, true);
            // The possibly transformed bundle is added under the fixed name jre.tar.gz, whatever
            // the source file was called.
            File jreArchive = transformJreBundle(jreId, bundle);
            mediaFiles.addFile("jre.tar.gz", jreArchive);
        }
    }

    /**
     * Returns the original bundle untouched for the IDENTITY mode; otherwise it writes a re-packed
     * gzip tar into the temp directory under the original file name. An existing file with that
     * name is reused without rewriting, so the same bundle is transformed only once per temp
     * directory.
     */
    protected File transformJreBundle(String jreId, File originalBundle) throws BuildException, IOException, InterruptedException {
        ArchiveTransformer.Mode transformer = getTransformMode(jreId, originalBundle);
        if (transformer == ArchiveTransformer.Mode.IDENTITY) {
            return originalBundle;
        } else {
            getLog().message("Transforming JRE bundle", false);
            File tempDir = new File(getTempDir(), "jre_temp");
            // The mkdir result is ignored, so an already existing jre_temp directory is accepted.
            tempDir.mkdir();
            File transformedBundle = new File(getTempDir(), originalBundle.getName());
            if (!transformedBundle.exists()) {
                try (GZIPOutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(transformedBundle)))) {
                    // A fixed 0..1 progress range and the silent log keep the transformation out
                    // of the build's progress display and log.
                    TarWriter tout = new TarWriter(out, new ProgressRange(0, 1), getBuildContext(), BuildLog.SILENT, true);
                    // entries are written with file mode rw-------
                    ArchiveTransformer.transform(tout, originalBundle, "", tempDir, '/', new ProgressRange(0, 1), BuildLog.SILENT, getBuildContext(), transformer, 0600);
                    // finish must run before the try block closes the gzip stream so the tar end
                    // records are written into the compressed output.
                    tout.finish();
                }
            }
            return transformedBundle;
        }
    }

    protected boolean isTestInstaller() {
        return getBuildContext().getBuildOptions().getBuildType() == BuildType.TEST_INSTALLER;
    }

    @Override
    public final MediaResult createMediaFile(File targetDirectory, Set<String> generatedFiles, ProgressRange totalProgressInterval) throws BuildException, InterruptedException, IOException {
        // Loaded first because writeMediaFiles can reach createUninstaller, which needs the
        // bundle.
        bundle = getLocalization().getResourceBundle();

        List<String> extraFiles = new ArrayList<>();
        Map<String, String> checksums = new HashMap<>();

        BuildLog log = getLog();
        boolean testInstaller = isTestInstaller();
        // A test installer skips external file preparation and compression; its deferred result
        // simply points at the existing test installer path.
        if (testInstaller) {
            log.message("Updating installer: ", false);
        } else {
            // Progress shares: 0–5% for external files, 5–15% for writing media files.
            prepareExternalFiles(new ProgressRange(0, 0.05f, totalProgressInterval), extraFiles, checksums);
            log.message("Creating media file: ", false);
        }
        log.increaseIndent("  ");
        try {
            writeMediaFiles(new ProgressRange(0.05f, 0.15f, totalProgressInterval), extraFiles, checksums);
            processExtraFiles(extraFiles, checksums);
            addJre();
            addAdditionalFiles();
            ProgressRange jarProgressInterval;
            ProgressRange zipProgressInterval;
            // True only when pack200 is enabled for the project, this is not a test installer, the
            // build is neither fast nor skipping compression, and the install4j.copy system
            // property is unset.
            if (needsJreBundle(false)) {
                FileNode fileInfo = getMediaFiles().getChild("user.jar");
                File pack = getBuildContext().getPacker().pack(fileInfo.getFile(), File.createTempFile("user", ".pack", getTempDir()), getLog(), null);
                // A null result from the packer leaves the original user.jar in the tree;
                // otherwise the jar node is replaced by user.jar.pack.
                if (pack != null) {
                    fileInfo.remove();
                    getMediaFiles().addFile("user.jar.pack", pack);
                }
            }
            // LZMA gets the larger share for content compression. With LZMA, compression takes
            // 10–90% and archiving 90–100% of the total; otherwise each takes 40% and 50% (10–50%
            // and 50–100%).
            if (isLzmaCompression()) {
                jarProgressInterval = new ProgressRange(0.1f, 0.9f, totalProgressInterval);
                zipProgressInterval = new ProgressRange(0.9f, 1f, totalProgressInterval);
            } else {
                jarProgressInterval = new ProgressRange(0.1f, 0.5f, totalProgressInterval);
                zipProgressInterval = new ProgressRange(0.5f, 1f, totalProgressInterval);
            }
            registerGeneratedFiles(generatedFiles, hasExternalContent());
            // Compression is deferred until the caller invokes the result. The finally block below
            // decreases the indent when this method returns, so messages logged inside the lambda
            // appear at the outer indentation.
            return () -> {
                File mediaFile;
                if (testInstaller) {
                    mediaFile = new File(getTestInstallerPath());
                } else {
                    log.message("Compressing files", false);
                    Set<String> compressedJarFiles = collectContentFiles(jarProgressInterval);
                    mediaFile = createJreArchive(zipProgressInterval, mediaFiles, compressedJarFiles);

                    List<String> infoFiles = new ArrayList<>();
                    // Subclasses contribute info file names here; they are joined with single
                    // spaces for the descriptor.
                    addExtraFiles(infoFiles);
                    MediaDescriptorWriter.write(targetDirectory, this, mediaFile.getName(), externalContent, mediaFiles, StringUtil.join(infoFiles, " "));
                }
                return mediaFile;
            };
        } finally {
            log.decreaseIndent();
        }
    }

    @Override
    protected boolean isArchive() {
        return false;
    }

    /**
     * Reports whether any non-excluded content set is stored outside the media. In EXTERNAL mode
     * any such set counts; in DOWNLOADABLE mode only a set whose components are all inactive
     * counts. With no sets the result is false.
     */
    private boolean hasExternalContent() {
        DataFileMode dataFileStrategy = getConfig().getDataFileMode();
        for (Iterator<Set<Integer>> it = contentSets.getSets().iterator(); it.hasNext();) {
            Set<Integer> indices = it.next();
            if (ComponentSets.isExcluded(indices, getConfig())) {
                continue;
            }
            if (dataFileStrategy == DataFileMode.EXTERNAL ||
                    (dataFileStrategy == DataFileMode.DOWNLOADABLE
                            && allComponentsInactive(indices))) {
                return true;
            }
        }
        return false;
    }

    protected void addExtraFiles(List<String> result) {
    }

    /**
     * Adds each non-excluded content set through addContentSet, threading the running size through
     * the calls so progress advances by bytes. A null target tree sends a set outside the media.
     * Only included sets get an index. Example: three sets with the second excluded produce
     * indices 0 and 1 and setCount 2.
     */
    private Set<String> collectContentFiles(ProgressRange totalProgressInterval) throws IOException, InterruptedException, BuildException {
        Set<String> compressedJarFiles = new HashSet<>();
        DataFileMode dataFileStrategy = getConfig().getDataFileMode();
        if (isLzmaCompression()) {
            getLog().message("Applying LZMA compression", false);
        }
        Properties properties = new Properties();
        String setPrefix = getSetPrefix();
        int setIndex = 0;
        long totalSize = contentSets.getTotalSize(getConfig());
        float currentSize = 0;
        for (Set<Integer> componentIndices : contentSets.getSets()) {
            if (!ComponentSets.isExcluded(componentIndices, getConfig())) {
                FileNode currentMediaFiles = mediaFiles;
                // This condition must stay identical to the one in hasExternalContent, which
                // decides from it whether external content exists.
                if (dataFileStrategy == DataFileMode.EXTERNAL ||
                        (dataFileStrategy == DataFileMode.DOWNLOADABLE
                                && allComponentsInactive(componentIndices))) {
                    currentMediaFiles = null;
                }
                currentSize = addContentSet(totalProgressInterval, currentMediaFiles, compressedJarFiles, properties, setPrefix, setIndex, totalSize, currentSize, componentIndices);
                setIndex++;
            }
        }
        // The set-related entries come from addContentSet; these two summary keys are added last
        // before the file is stored.
        properties.setProperty("dirName", getDirName());
        properties.setProperty("setCount", String.valueOf(setIndex));
        File statsFile = File.createTempFile("stats", ".prop", getTempDir());
        FileOutputStream fout = new FileOutputStream(statsFile);
        properties.store(fout, "install4j content files");
        fout.close();
        // The temp file is added to the tree as stats.properties, so it travels inside the media.
        mediaFiles.addFile("stats.properties", statsFile);
        return compressedJarFiles;
    }

    /**
     * Index 0 makes the set active at once. Any other index is active if a component with that
     * numeric id is not downloadable or is in the selected list. Indices with no matching
     * component do not count, and an empty set yields true. A component id that is not numeric
     * makes parseInt throw NumberFormatException.
     */
    private boolean allComponentsInactive(Set<Integer> componentIndices) {
        for (Integer componentIndex : componentIndices) {
            int componentIndexValue = componentIndex;
            if (componentIndexValue == 0)
                return false;
            List<String> selectedComponents = getConfig().getSelectedComponentIds();
            for (ComponentConfig componentConfig : getBuildContext().getProject().getComponentSettings().getComponents()) {
                if (Integer.parseInt(componentConfig.getId()) == componentIndexValue) {
                    if (!componentConfig.isDownloadable() || selectedComponents.contains(componentConfig.getId())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public FileNode getMediaFiles() {
        return mediaFiles;
    }

    /**
     * The uninstaller is added before the installer data is written because addUninstallerFiles
     * appends it to getLaunchers(), which InstallerDataWriter receives. It is added only for
     * uninstaller mode 1, when the uninstall application is enabled and "uninstaller" is not an
     * excluded launcher.
     */
    private void writeMediaFiles(ProgressRange progressInterval, List<String> extraFiles, Map<String, String> checksums) throws IOException, InterruptedException, BuildException {
        FileNode files = getMediaFiles();
        prepareFiles(files);
        if (getBuildContext().getProject().getApplications().getUninstallerMode() == 1
                && getProjectConfig().getApplications().get(ApplicationType.UNINSTALL).isEnabled()
                && !getConfig().getExcludedLaunchers().contains("uninstaller")) {
            addUninstallerFiles(progressInterval, extraFiles, checksums);
        }
        InstallerDataWriter states = new InstallerDataWriter(false, needsJreBundle(true), getInstallerOptions(), this, getTargetPlatform());
        states.write(files, getContentRoot(), getLaunchers(), getExtraLaunchers());
    }

    /**
     * The result depends only on the test-installer flag, the pack200 setting, the fast-build and
     * skip-compression options and the install4j.copy system property.
     */
    protected boolean needsJreBundle(boolean allowExtendedJreCheck) {
        final BuildContext project = getBuildContext();
        BuildOptions deployment = project.getBuildOptions();
        final boolean testInstaller = isTestInstaller();
        return !testInstaller && project.getProject().getGeneralSettings().isPack200Enabled() && !deployment.isFastBuild() && !deployment.isSkipCompression() && System.getProperty("install4j.copy") == null;
    }

    protected void addUninstallerFiles(ProgressRange progressInterval, List<String> extraFiles, Map<String, String> checksums) throws BuildException, InterruptedException, IOException {
        // Registers the generated uninstaller as a launcher before building it, so later steps see
        // it in the launcher list.
        withUninstaller(installer -> {
            getLaunchers().add(installer);
            addLauncher(installer, progressInterval, extraFiles, checksums);
        });
    }

    /**
     * Does nothing when createUninstaller returns null. Otherwise it marks the launcher as
     * generated and runs the consumer with checked exceptions rethrown. finishLauncher runs in
     * finally with the signing flag from prepareLauncher, even if the consumer fails.
     */
    protected final void withUninstaller(CheckedConsumer<LauncherDefinition> consumer) throws IOException, BuildException, InterruptedException {
        LauncherDefinition installer = createUninstaller();
        if (installer != null) {
            installer.setGenerated(true);
            boolean signFile = prepareLauncher(installer);
            try {
                Unchecked.consumer(consumer, Unchecked.RETHROW_ALL).accept(installer);
            } finally {
                finishLauncher(installer, signFile);
            }
        }
    }

    /**
     * Replaces slashes, backslashes, colons and semicolons with spaces; for example "A/B:C"
     * becomes "A B C". Used for the uninstaller menu name.
     */
    protected static String sanitizeFileName(String s) {
        return s.replace('/', ' ').replace('\\', ' ').replace(':', ' ').replace(';', ' ');
    }

    @Override
    public LauncherDefinition createUninstaller() throws IOException {
        ApplicationConfig uninstallerConfig = getProjectConfig().getApplications().get(ApplicationType.UNINSTALL);
        UninstallerApplication uninstallerBean = (UninstallerApplication) uninstallerConfig.getOrInstantiateBean();
        String projectName = getBuildContext().getProject().getGeneralSettings().getFullName(true);
        String menuName = Messages.format(bundle.getString("UninstallerMenuEntry"), new Object[]{sanitizeFileName(projectName)});
        LauncherDefinition installerConfig = createLauncher(uninstallerConfig, uninstallerBean, "com.install4j.runtime.installer.Uninstaller", menuName);
        installerConfig.setMenuName(menuName);
        addUninstallScript(installerConfig.getScript());
        LauncherConfig launcherConfig = installerConfig.getLauncherConfig();
        ExecutableOptions exeOptions = launcherConfig.getExecutableOptions();
        exeOptions.setChangeWorkingDirectory(true);
        exeOptions.setWorkingDirectory("..");
        exeOptions.setSingleInstance(getBuildContext().getBooleanProperty("installerSingleInstance", true));
        exeOptions.setRequireAdmin(true);
        if (!uninstallerBean.isUseCustomIcon()) {
            File iconsDir = Install4JApplication.getInstance().getIconDirectory();
            List<File> iconFiles = new ArrayList<>();
            for (String filename : UNINSTALL_ICON_FILES) {
                iconFiles.add(new File(iconsDir, filename));
            }
            installerConfig.setIconFiles(iconFiles);
        }
        // Trimmed so leading or trailing whitespace in the configured arguments does not reach the
        // VM option string.
        launcherConfig.getVmOptions().setArguments(uninstallerBean.getArguments().trim());
        return installerConfig;
    }

    // removes the class data sharing archives of the bundled JRE before uninstalling
    private void addUninstallScript(StartupScript script) {
        // DIRECT mode; the script saves the working directory, works from $app_home and returns to
        // the saved directory. chmod +w precedes rm so write-protected classes.jsa files do not
        // stop the removal.
        script.setMode(ScriptMode.DIRECT);
        script.setContent("\nui_last_wd=`pwd`\n" +
                "cd \"$app_home\"\n" +
                "if [ -d jre ]; then\n" +
                "  jsa_files=`find jre -name classes.jsa`\n" +
                "  for jsa_file in $jsa_files\n" +
                "  do\n" +
                "    chmod +w $jsa_file\n" +
                "    rm $jsa_file\n" +
                "  done\n" +
                "fi\n" +
                "cd \"$ui_last_wd\"\n");
    }

    /**
     * Hook with no default behaviour, called before the uninstaller and installer data are added
     * to the tree.
     */
    protected void prepareFiles(FileNode files) throws IOException {
    }

    /**
     * Combines the installer's VM parameters (after variable replacement), the noddraw flag and,
     * only when no additional languages are configured, the default-language argument. Example:
     * language "de" with no extra languages appends " -Dsun.java2d.noddraw=true
     * -Dinstall4j.defaultLanguage=de".
     */
    protected String buildVmArguments() {
        StringBuilder vmArgs = new StringBuilder();
        String parameters = getInstallerApplication().getVmParameters();
        vmArgs.append(replaceVariables(parameters, getProjectConfig()));
        vmArgs.append(" -Dsun.java2d.noddraw=true");
        if (getProjectConfig().getGeneralSettings().getLanguageSettings().getAdditionalLanguages().size() == 0) {
            vmArgs.append(getLanguageArgument());
        }
        return vmArgs.toString();
    }

    protected InstallerApplication getInstallerApplication() {
        return (InstallerApplication) getProjectConfig().getApplications().get(ApplicationType.INSTALL).getOrInstantiateBean();
    }

    protected String getLanguageArgument() {
        String lang = getLocalization().getLanguageCode();
        // English yields an empty string, so no language property is passed.
        return lang.equals("en") ? "" : " -Dinstall4j.defaultLanguage=" + lang;
    }

    protected ResourceBundle getBundle() {
        return bundle;
    }

    /**
     * Casts the stored configuration; the constructor takes a MediaInstallerConfig, which keeps
     * this cast valid.
     */
    public MediaInstallerConfig getConfig() {
        return (MediaInstallerConfig) super.getInstallerConfig();
    }

    @Override
    public boolean isDownloadable() {
        // Downloadable only if the base class agrees and the data file mode is DOWNLOADABLE.
        return super.isDownloadable() && getConfig().getDataFileMode() == DataFileMode.DOWNLOADABLE;
    }

    @Override
    public boolean includesComponent(ComponentConfig component) {
        // A component is included only if the base class includes it and its id is not in the
        // selected-component list.
        return super.includesComponent(component) && !getConfig().getSelectedComponentIds().contains(component.getId());
    }

    @Override
    public InstallerConfig getInstallerConfig() {
        return getConfig();
    }
}
