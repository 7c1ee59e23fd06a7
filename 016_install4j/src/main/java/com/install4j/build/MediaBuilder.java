/*
 * Builds one installer media archive. buildInstallerFile compiles launchers during the first 5% of
 * progress, collecting jar files and digests, then passes them to writeMediaFile for the
 * remainder. writeMediaFile works out which component ids are excluded or downloadable, creates
 * the file mode provider and, through the subclass's createArchiveWriter, the archive writer. It
 * then adds the root directory chain, the runtime directory with its first-run and runtime files
 * when launchers exist, the launcher files, an optional bundled JRE and a stats file for
 * downloadable components, and ends with finishWriting. The helper methods all use the fileList
 * and archiveWriter fields, which writeMediaFile sets first.
 */
package com.install4j.build;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.common.config.AdditionalFileSettings;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.JreCopier;
import com.install4j.archive.CustomCodeJarBuilder;
import com.install4j.archive.FileModeProvider;
import com.install4j.archive.JreHelper;
import com.install4j.archive.LauncherWriter;
import com.install4j.archive.LogMessage;
import com.install4j.archive.ZipFileModeProvider;
import com.install4j.config.components.ArchiveConfig;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.files.FilePermissions;
import com.install4j.config.jre.JreConfig;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class MediaBuilder extends InstallerBuilder {
    /**
     * Relative directory under the media root that holds runtime files. The trailing slash lets
     * file names be appended directly, as in installDirName + "i4jruntime.jar".
     */
    private static final String installDirName = ".install4j/";
    /**
     * Stays null until writeMediaFile creates it, so getFileList and the entry-adding helpers
     * depend on that call having happened.
     */
    private FileModeProvider fileList = null;
    private ArchiveOutput archiveWriter;
    /**
     * Entry paths are split on this character and joined with it; separatorString holds the same
     * value as a String for endsWith and concatenation.
     */
    private char separator;
    private String separatorString;

    protected MediaBuilder(BaseMediaSettings config, MediaBuilder2 buildContext, char separator) {
		super(config, buildContext);
		this.separator = separator;
        separatorString = Character.toString(separator);
	}

    /**
     * Each subclass picks the archive format here; every entry that writeMediaFile and its helpers
     * add goes to the returned writer.
     */
    protected abstract ArchiveOutput createArchiveWriter(OutputStream outputStream, ProgressRange progressRange) throws IOException;

	protected abstract void resolveLanguage() throws BuildException, IOException, InterruptedException;

    protected ArchiveOutput getArchiveWriter() {
		return archiveWriter;
	}

	/**
	 * For the tar and zip writers in this document, addEntry only queues entries, and the entries
	 * are actually written and the stream closed inside finish.
	 */
	protected void finishWriting() throws IOException, BuildException, InterruptedException {
		archiveWriter.finish();
	}

	/**
	 * Appends the separator only when it is missing, so the result always ends with exactly one;
	 * with '/', "app" becomes "app/" and "app/" stays "app/".
	 */
	protected String resolveMediaFilePattern() {
		return getMediaSettings().getRootDirectory(true) + (getMediaSettings().getRootDirectory(true).endsWith(separatorString) ? "" : separatorString);
	}

    @Override
    public final File buildInstallerFile(ProgressRange progressRange) throws BuildException, InterruptedException, IOException {
        Map<String, String> fileDigests = new HashMap<String, String>();
        List<File> jarFiles = new ArrayList<File>();

        compileLaunchers(new ProgressRange(0f, 0.05f, progressRange), jarFiles, fileDigests);

        return writeMediaFile(new ProgressRange(0.05f, 1f, progressRange), jarFiles, fileDigests);
	}

	/**
	 * Subclasses return true to keep a leading separator out of the directory-entry loop and to
	 * give ancestor directories mode 0755.
	 */
	protected boolean isUnixLayout() {
		return false;
	}

    public MediaSettings getMediaSettings() {
        return (MediaSettings) super.getConfig();
    }

    /**
     * Parses each id as an integer; an id that is not a number is printed and left out. With
     * componentsOnly set, only ids whose component is a downloadable ArchiveConfig are kept; for
     * example ["3","x"] without the filter yields {3}.
     */
    private Set<Integer> getFileIdSet(Collection<String> list, boolean componentsOnly) {
        Set<Integer> result = new HashSet<Integer>();
        for (String id : list) {
            ComponentConfig config = getProjectConfig().getFilesConfig().getComponent(id);
            if (!componentsOnly || config instanceof ArchiveConfig && ((ArchiveConfig) config).isDownloadable()) {
                try {
                    result.add(Integer.parseInt(id));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

    /**
     * Returns the media file in the context output directory, named by getAlternateMediaFileName.
     */
    private File writeMediaFile(ProgressRange progressRange, List<File> jarFiles, Map<String, String> fileDigests) throws BuildException, IOException, InterruptedException {
        ProgressMonitor monitor = getProgressLog();
        monitor.log("Creating media file: ", false);
		monitor.indent("  ");
		try {
            File outputFile = new File(getContext().getOutputDirectory(), getAlternateMediaFileName());

            // Excluded ids become the explicit exclusions plus downloadable on-demand ids, while
            // applicationFileSet keeps only those not already excluded; excluded {1} and
            // application {1,2} give application {2} and excluded {1,2}.
            Set<Integer> excludeSet = getFileIdSet(getMediaSettings().getExcludedComponents(), false);
            Set<Integer> applicationFileSet = getFileIdSet(getAppName(), true);
            applicationFileSet.removeAll(excludeSet);
            excludeSet.addAll(applicationFileSet);

            // The content scan only runs when something must be left out; contentIndex is then
            // used by the mode provider and by writeComponentStats.
            if (!excludeSet.isEmpty()) {
                scanContent(jarFiles, fileDigests);
            }

            fileList = new ZipFileModeProvider(getVariables(), getWorkDirectory(), contentIndex, excludeSet);

            monitor.log("Creating archive " + LogMessage.format(outputFile.getPath()), true);
            // Bytes always pass through unchanged, and they are fed to md5Digest only when the
            // project asks for checksums.
            DigestOutputStream outputStream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)), md5Digest);
            outputStream.on(getProjectConfig().getApplicationConfig().isCreateChecksums());

            // When a JRE is bundled, files get the 0.2 to 1 part of the range and addJre gets 0 to
            // 0.2.
            ProgressRange allFilesProgress = getArchiveProgress(progressRange);
            archiveWriter = createArchiveWriter(outputStream, allFilesProgress);

            monitor.indent("  ");
            try {
                String installDir = resolveMediaFilePattern();

                // one directory entry per parent path; a leading separator is skipped in the Unix layout
                int nextSlash = installDir.indexOf(separator, (isUnixLayout() ? 0 : -1) + 1);
                // Adds one entry for each ancestor and stops before the trailing separator. For
                // "opt/app/" this adds "opt", then index 7 equals length - 1, so the loop ends and
                // the next line adds "opt/app/". In the non-Unix layout "/opt/app/" finds index 0
                // and adds nothing.
                while (nextSlash > 0 && nextSlash < installDir.length() - 1) {
                    archiveWriter.addEntry(new FileArchiveEntry(installDir.substring(0, nextSlash), isUnixLayout() ? 0755 : fileList.getMode(getWorkDirectory()), getWorkDirectory()));
                    nextSlash = installDir.indexOf(separator, nextSlash + 1);
                }

                // The full root path gets its own entry after all of its ancestors.
                archiveWriter.addEntry(new FileArchiveEntry(installDir, fileList.getMode(getWorkDirectory()), getWorkDirectory()));

                // The runtime directory is written only when launchers were compiled. Inside, the
                // first-run files and custom code jar come first, then the subclass language step,
                // then shrinkRuntime before the runtime jar is added.
                if (getCompiledLaunchers().size() > 0) {
                    String installDirPath = resolveInstallPath(installDirName);
                    archiveWriter.addEntry(new FileArchiveEntry(installDirPath, fileList.getMode(getWorkDirectory()), getWorkDirectory()));

                    writeFirstRunFiles();

                    resolveLanguage();

                    shrinkRuntime();

                    File jarFile = getRuntimeJarFile();
                    archiveWriter.addEntry(new FileArchiveEntry(resolveInstallPath(installDirName + "i4jruntime.jar"), fileList.getMode(jarFile), jarFile));
                }
                writeLauncherFiles();

                // addJre returns at once when no JRE is bundled.
                addJre(new ProgressRange(0.0F, 0.2F, progressRange));

                // Stats are written only when some downloadable on-demand component is not
                // excluded and a download URL is set. The writer's total size is read before the
                // stats are written, and the returned sub-range replaces the writer's progress
                // range.
                if (!applicationFileSet.isEmpty() && !getMediaSettings().getDownloadUrl(true).isEmpty()) {
                    File propertiesFile = new File(getContext().getOutputDirectory(), "stats.properties");
                    archiveWriter.setProgressRange(writeComponentStats(allFilesProgress, archiveWriter.getTotalSize(), applicationFileSet, propertiesFile));
                    // The stats entry is added only if writeComponentStats left a regular file
                    // behind.
                    if (propertiesFile.isFile())
                        archiveWriter.addEntry(new FileArchiveEntry(resolveInstallPath(installDirName + "stats.properties"), fileList.getMode(propertiesFile), propertiesFile));
                }


                monitor.log("Compressing files", false);
                // Entries queued above are written here, which is why "Compressing files" is
                // logged first.
                finishWriting();
            } finally {
                // The inner finally undoes the second indent and closes the stream even if writing
                // fails; the outer finally undoes the first indent.
                monitor.outdent();
                outputStream.close();
            }
            return outputFile;
		} finally {
            monitor.outdent();
        }
    }

    /**
     * Returns the on-demand component ids minus those this media selects, by calling removeAll on
     * the list that getOnDemandComponentIds returned.
     */
    private List<String> getAppName() {
        List<String> onDemandComponentList = getProjectConfig().getFilesConfig().getOnDemandComponentIds();
        onDemandComponentList.removeAll(getMediaSettings().getSelectedArchiveIds());
        return onDemandComponentList;
    }

    /**
     * Sums the size of each content set that lies entirely within the application ids, splits the
     * progress range by that size, writes one content file per such set and stores dirName and
     * setCount in propertiesFile. It returns the part of the range left for the media file.
     */
    private ProgressRange writeComponentStats(ProgressRange allFilesProgress, long totalFileSize, Set<Integer> applicationComponentSet, File propertiesFile) throws IOException, InterruptedException, BuildException {
        getProgressLog().log("Creating downloadable components", false);

        long componentDownloadSize = 0L;
        for (Set<Integer> contentSet : contentIndex.getContentSets()) {
            if (applicationComponentSet.containsAll(contentSet)) {
                componentDownloadSize += contentIndex.getContentSize(contentSet);
			}
		}

        ProgressRange mediaFileProgress = allFilesProgress;
        ProgressRange componentProgress = allFilesProgress;
        // Both sizes being zero would divide by zero, so in that case both ranges stay the whole
        // range.
        if (componentDownloadSize + totalFileSize > 0) {
            // Uncompressed components count double. For components of 100 and files of 300,
            // compressed gives 100 / 400 = 0.25 and uncompressed gives 200 / 500 = 0.4; components
            // take 0 to that value and the media file takes the rest.
            long weightedDownloadSize = isUncompressedComponents() ? componentDownloadSize * 2 : componentDownloadSize;
            float progress = (float) weightedDownloadSize / (weightedDownloadSize + totalFileSize);
            mediaFileProgress = new ProgressRange(progress, 1, allFilesProgress);
            componentProgress = new ProgressRange(0, progress, allFilesProgress);
        }

        Properties properties = new Properties();
        String mediaFilePattern = getMediaFilePattern();
        int counter = 0;
        float count = 0;
        for (Set<Integer> contentSet : contentIndex.getContentSets()) {
            if (applicationComponentSet.containsAll(contentSet)) {
                // counter numbers the content files in write order, and count carries the value
                // returned by one writeContentFile call into the next.
                count = writeContentFile(componentProgress, getContext().getOutputDirectory(), new HashSet(), properties, mediaFilePattern, counter, componentDownloadSize, count, contentSet, true);
                counter++;
            }
        }
        properties.setProperty("dirName", getMediaFileName());
        properties.setProperty("setCount", String.valueOf(counter));

        FileOutputStream fos = new FileOutputStream(propertiesFile);
        properties.store(fos, "install4j content files");
        fos.close();
        return mediaFileProgress;
    }

    /**
     * Adds the work directory's launcher files under the media root, then does the same for each
     * subdirectory whose name starts with ".i4j_external_"; a null listing adds nothing more.
     */
    private void writeLauncherFiles() throws IOException, InterruptedException {
        LauncherWriter.addFiles(archiveWriter, getWorkDirectory(), resolveMediaFilePattern(), true, fileList, getContext(), separator);

        File[] files = getWorkDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().startsWith(".i4j_external_")) {
                    LauncherWriter.addFiles(archiveWriter, file, resolveMediaFilePattern(), true, fileList, getContext(), separator);
                }
            }
        }
	}

    /**
     * Returns the whole range when no JRE is bundled, otherwise the 0.2 to 1 part.
     */
    private ProgressRange getArchiveProgress(ProgressRange progressRange) {
        if (!isEnabledFor())
            return progressRange;
        else
            return new ProgressRange(0.2f, 1, progressRange);
    }

    /**
     * Checks the bundled JRE, creates a jre_temp directory in the output directory whose mode and
     * file back the JRE directory entry, then lets JreCopier copy the JRE into the archive under
     * getJreDir.
     */
    private void addJre(ProgressRange progressRange) throws IOException, InterruptedException, BuildException {
        if (!isEnabledFor())
            return;

        JreConfig config = getMediaSettings().getJreBundle();
        JreHelper.checkBundledJre(getContext(), getConfig());

        ProgressMonitor monitor = getProgressLog();
        monitor.log("Adding JRE (" + config.getJrePath(true) + ")", false);

        File tempJreFile = new File(getContext().getOutputDirectory(), "jre_temp");
        tempJreFile.mkdir();

        File jreDir = getContext().resolveFile(config.getJrePath(true));

        archiveWriter.addEntry(new FileArchiveEntry(getJreDir(), fileList.getMode(tempJreFile), tempJreFile));

        JreCopier.copyJre(archiveWriter, jreDir, getJreDir(), tempJreFile, separator, progressRange, getProgressLog(), getContext(), createJreListener());

    }

    /**
     * By default the listener ignores copy messages; subclasses can override it to react to them.
     */
    protected JreCopier.JreCopyListener createJreListener() throws BuildException {
        return new JreCopier.JreCopyListener() {
            @Override
            public void fileCopied(String message) throws BuildException {
            }
        };
	}

    protected String getJreDir() {
        return resolveMediaFilePattern() +  "jre/";
    }

	protected String getInstallDirPath() throws BuildException {
        return resolveInstallPath(installDirName);
	}

    /**
     * If getInstallDirPath is not null, registers "firstrun" with permission "666" in the
     * variables and adds it from the resource directory with octal mode 0666. It then creates the
     * jar directory and builds the custom code jar there from the digests, launchers and
     * applications.
     */
    private void writeFirstRunFiles() throws IOException, InterruptedException, BuildException {
        String installDirPath = getInstallDirPath();
        if (installDirPath != null) {
            String firstRunPath = installDirPath + "firstrun";

            getVariables().put(firstRunPath, new FilePermissions(getContext().getProject(), "666"));
            archiveWriter.addEntry(new FileArchiveEntry(firstRunPath, 0666, new File(Install4JApplication.getInstance().getResourceDirectory(), "firstrun")));
        }

        File jarDirectory = getJarDirectory();
        jarDirectory.mkdirs();

        CustomCodeJarBuilder customCodeJarBuilder = new CustomCodeJarBuilder(true, false, getBitness(), getContext(), createFileSource());
        customCodeJarBuilder.build(jarDirectory, getFileDigests(), getCompiledLaunchers(), getCompiledApplications());
    }

    @Override
    public File getJarDirectory() {
        return new File(getWorkDirectory(), installDirName);
    }

    /**
     * dir is appended straight after the separator-terminated root, so it should not start with a
     * separator; "app" plus ".install4j/" gives "app/.install4j/".
     */
    protected final String resolveInstallPath(String dir) {
        return resolveMediaFilePattern() + dir;
    }

    /**
     * Disabled optional files are skipped; an enabled one is added under the runtime directory
     * with its own file name as the last path part.
     */
    private void addOptionalFile(OptionalFile launcherOptionalFile)
			throws IOException, InterruptedException {
        AdditionalFileSettings optionalFile = launcherOptionalFile.getLauncherSettings().getOptionalFile();
        if (optionalFile.isEnabled()) {
            File file = prepareOptionalFile(optionalFile.getPath(true), optionalFile);
            String entryName = resolveInstallPath(installDirName) + optionalFile.getFileName();
            archiveWriter.addEntry(new FileArchiveEntry(entryName, fileList.getMode(file), file));
        }
	}

    /**
     * The file that an enabled optional launcher file adds: its path resolved against the project.
     */
    protected File prepareOptionalFile(String path, AdditionalFileSettings optionalFile) {
        return getContext().resolveProjectFile(path);
    }

    /**
     * Needs archiveWriter and fileList, so it may only run after writeMediaFile has created them.
     */
    protected final void addOptionalFiles() throws IOException, InterruptedException {
        for (OptionalFile launcherOptionalFile : getCompiledLaunchers()) {
            addOptionalFile(launcherOptionalFile);
        }
    }

    protected FileModeProvider getFileList() {
        return fileList;
    }

    /**
     * Reads the context property "failLargeTar" and treats it as false when it is absent.
     */
    protected final boolean isFailLargeTar() {
        return getContext().getBooleanProperty("failLargeTar", false);
    }

    @Override
    public boolean hasCustomFiles() {
        return super.hasCustomFiles() && !getAppName().isEmpty();
    }

    @Override
    public boolean isApplicable(ArchiveConfig archiveConfig) {
        return super.isApplicable(archiveConfig) && getAppName().contains(archiveConfig.getId());
    }

    @Override
    public BaseMediaSettings getConfig() {
        return getMediaSettings();
    }
}
