/*
 * Builds an archive-based media file. It selects component content and queues entries into an
 * archive writer that a subclass supplies: parent and install directories, runtime files, the
 * build id, launcher files and an optional JRE. createMediaFile spends the first 5% of progress
 * collecting i18n files and the rest in buildMediaFile. buildMediaFile opens the output through a
 * DigestOutputStream that digests only when checksums are enabled, and it sets the shared
 * archiveWriter and contentSet. The ArchiveTask it returns must run later: it can write
 * stats.properties for downloadable components, then runs beforeArchive and the writer's finish.
 */
package com.install4j.media;

import com.welneria.framework.util.ProgressRange;
import com.melmedor.BuildLogger;
import com.melmedor.exceptions.BuildException;
import com.install4j.archive.AbstractArchive;
import com.install4j.archive.ArchiveSettings;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.JreArchiver;
import com.install4j.media.support.BuildHelper;
import com.install4j.media.support.ComponentContentSelection;
import com.install4j.media.support.FileTreeNode;
import com.install4j.media.support.LogUtil;
import com.install4j.media.support.RuntimeConfigWriter;
import com.install4j.config.jre.JreBundleConfig;
import com.install4j.config.media.MediaConfig;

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

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses choose the path separator and supply both the concrete writer and the content
 * preparation.
 */
public abstract class ArchiveBuilder extends BaseBuilder {
    private static final String INSTALL_DIR_NAME = ".install4j/";
    private AbstractArchive archiveWriter;
    /**
     * Used to find the parent folders of the install directory; separatorString holds the same
     * character for suffix checks.
     */
    private char pathSeparator;
    private String separatorString;
    /**
     * Null until buildMediaFile builds it from the file tree and the component ids.
     */
    private com.install4j.media.support.ContentSelection contentSet = null;

    protected ArchiveBuilder(MediaConfig config, BuildContext context, char pathSeparator) {
        super(config, context);
        this.pathSeparator = pathSeparator;
        separatorString = Character.toString(pathSeparator);
    }

    /**
     * Called once per build with the digest-wrapped file stream and the archive's share of
     * progress.
     */
    protected abstract AbstractArchive createArchiveWriter(OutputStream out, ProgressRange parentProgress) throws IOException, BuildException;

    /**
     * Called only when resources exist, after the runtime config is written and before the runtime
     * jar is queued.
     */
    protected abstract void prepareContent() throws BuildException, IOException, InterruptedException;

    /**
     * Null until buildMediaFile has created the writer.
     */
    protected ArchiveSettings getArchiveWriter() {
        return archiveWriter;
    }

    /**
     * Runs in ArchiveTask.call after any stats entry is queued and just before finish; empty by
     * default.
     */
    protected void beforeArchive() throws IOException, BuildException, InterruptedException {
    }

    protected String getInstallDirPath() {
        // Adds the separator only when it is missing; e.g. "/opt/app" becomes "/opt/app/", while
        // "/opt/app/" is left as it is.
        return getInstallerConfig().getInstallDir(true) + (getInstallerConfig().getInstallDir(true).endsWith(separatorString) ? "" : separatorString);
    }

    @Override
    public final MediaResult createMediaFile(File outputDir, Set<String> configurations, ProgressRange parentProgress) throws BuildException, InterruptedException, IOException {
        HashMap<String, String> i18nResources = new HashMap();
        ArrayList<String> tempI18nPaths = new ArrayList();
        collectI18nFiles(new ProgressRange(0.0f, 0.05f, parentProgress), tempI18nPaths, i18nResources);
        // The returned task still has to be called before the archive is finished.
        return this.buildMediaFile(new ProgressRange(0.05f, 1.0f, parentProgress), tempI18nPaths, configurations, i18nResources);

    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    /**
     * When true, the parent-folder search starts past index 0, and parent folders get mode 493
     * instead of the content set's directory mode.
     */
    protected boolean allDirsExecutable() {
        return false;
    }

    public com.install4j.config.media.ArchiveMediaConfig getInstallerConfig() {
        return (com.install4j.config.media.ArchiveMediaConfig) super.getConfigObject();
    }

    /**
     * Converts config ids to integers; with componentsOnly set, only downloadable Component nodes
     * pass. Non-numeric ids are printed and skipped, so ids "3" and "x" give {3}.
     */
    private Set<Integer> collectIds(Collection<String> ids, boolean componentsOnly) {
        Set<Integer> result = new HashSet();
        for (String id : ids) {
            com.install4j.config.component.ComponentNode configComponent = this.getProjectConfig().getComponentConfig().getComponentById(id);
            if (componentsOnly && (!(configComponent instanceof com.install4j.config.component.Component) || !((com.install4j.config.component.Component) configComponent).isDownloadable())) {
                continue;
            }
            try {
                result.add(Integer.parseInt(id));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return result;
    }

    private ArchiveTask buildMediaFile(ProgressRange parentProgress, List<String> tempI18nPaths, Set<String> files, Map<String, String> fileContentMap) throws BuildException, IOException, InterruptedException {
        BuildLogger log = getLog();
        log.info("Creating media file: ", false);
        log.pushIndent("  ");
        try {
            File outputFile = new File(getBuildDir(), getMediaFileName());
            Set<Integer> nonOptionalIdSet = collectIds(getInstallerConfig().getIncludedComponentIds(), false);
            // Optional ids are downloadable selectable ids minus the included ones, and the
            // included set becomes the union; e.g. included {1,2} and downloadable {2,5} give
            // optional {5} and all {1,2,5}.
            Set<Integer> optionalIdSet = collectIds(getSelectableIds(), true);
            optionalIdSet.removeAll(nonOptionalIdSet);
            nonOptionalIdSet.addAll(optionalIdSet);
            // i18n files are added only when at least one component id is in play.
            if (!nonOptionalIdSet.isEmpty()) {
                addI18nFiles(tempI18nPaths, fileContentMap);
            }
            contentSet = new ComponentContentSelection(getFileTree(), componentFileSets, nonOptionalIdSet);
            log.info("Creating archive " + LogUtil.formatPath(outputFile.getPath()), true);
            DigestOutputStream stream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)), mediaDigest);
            // Bytes pass through unchanged either way, but mediaDigest is updated only when
            // checksums are enabled.
            stream.on(getProjectConfig().getBuildOptions().isCreateChecksums());
            ProgressRange archiveProgress = createArchiveProgress(parentProgress);
            archiveWriter = createArchiveWriter(stream, archiveProgress);
            // Passes the build time to the writer as the modification time it applies to entries.
            archiveWriter.setModificationTime(getBuildEnvironment().getBuildTime());
            log.pushIndent("  ");
            try {
                String installDirPath = getInstallDirPath();
                // With -1 the search starts at index 0, so a path with a leading separator such as
                // "/opt/app/" ends the loop at once, because the loop needs an index above 0; with
                // 0 the search starts at index 1 and adds "/opt".
                int cachedIndex = allDirsExecutable() ? 0 : -1;
                // Adds one entry per enclosing folder and stops at the trailing separator; e.g.
                // "app/sub/" with '/' adds only "app", since the '/' at index 7 is the last
                // character.
                for (int nextSeparatorIndex = installDirPath.indexOf(this.pathSeparator, cachedIndex + 1); nextSeparatorIndex > 0 && nextSeparatorIndex < installDirPath.length() - 1; nextSeparatorIndex = installDirPath.indexOf(this.pathSeparator, nextSeparatorIndex + 1)) {
                    String enclosingFolderPath = installDirPath.substring(0, nextSeparatorIndex);
                    archiveWriter.addEntry(new FileArchiveEntry(enclosingFolderPath, allDirsExecutable() ? 493 : contentSet.getDirectoryMode(this.getFileTree()), getBuildDir()));
                }
                archiveWriter.addEntry(new FileArchiveEntry(installDirPath, contentSet.getDirectoryMode(this.getFileTree()), getBuildDir()));
                // The .install4j directory, runtime config, content preparation and runtime jar
                // are handled only when there are resources.
                if (getResources().size() > 0) {
                    archiveWriter.addEntry(new FileArchiveEntry(resolveInstallPath(INSTALL_DIR_NAME), contentSet.getDirectoryMode(this.getFileTree()), getBuildDir()));
                    new RuntimeConfigWriter(true, false, getContextVariables(), this, getMediaFileId()).write(getInstallDirEntry(), getLaunchers(), getResources(), getRuntimeProperties());
                    prepareContent();
                    prepareRuntime();
                    File runtimeFile = getRuntimeJar();
                    archiveWriter.addEntry(new FileArchiveEntry(resolveInstallPath(".install4j/i4jruntime.jar"), 420, runtimeFile));
                }
                archiveWriter.addEntry(new FileArchiveEntry(resolveInstallPath(".install4j/build.uuid"), 420, getBuildEnvironment().getBuildUuidFile()));
                writeLauncherFiles();
                // Progress reaches 10% once launcher files are queued; addJre covers 10% to 20%,
                // which matches the archive range from createArchiveProgress starting at 20% when
                // a JRE is bundled.
                log.setStatus(null, parentProgress.map(0.1f));
                addJre(new ProgressRange(0.1f, 0.2f, parentProgress));
                // Stats are gathered only when there are optional ids and the download URL is not
                // empty.
                boolean includeStats = !optionalIdSet.isEmpty() && !getInstallerConfig().getDownloadUrl(true).isEmpty();
                collectIds(files, includeStats);
                return new ArchiveTask(includeStats, archiveProgress, optionalIdSet, outputFile);
            } catch (Throwable t) {
                try {
                    stream.close();
                } catch (IOException e) {
                    t.addSuppressed(e);
                }
                throw t;
            } finally {
                // Each pushIndent is matched by a popIndent in a finally block, so indentation is
                // restored even on failure.
                log.popIndent();
            }
        } finally {
            log.popIndent();
        }
    }

    private List<String> getSelectableIds() {
        List<String> selectableIds = this.getProjectConfig().getComponentConfig().getComponentIds();
        // Removes the excluded ids directly from the list that getComponentIds returned.
        selectableIds.removeAll(this.getInstallerConfig().getExcludedComponentIds());
        return selectableIds;
    }

    /**
     * Writes the downloadable component sets and a properties file that describes them, and
     * returns the part of progress left for the archive. Only id sets that lie wholly within the
     * optional ids count. E.g. idsBytes 100 with two-pass compression weighs 200; with 300 file
     * bytes the fraction is 0.4, so compression gets 0 to 0.4 and the archive gets 0.4 to 1.
     */
    private ProgressRange writeComponentProperties(ProgressRange parentProgress, long fileBytesWritten, Set<Integer> optionalIdSet, File propertyFile) throws IOException, InterruptedException, BuildException {
        getLog().info("Creating downloadable components", false);
        long idsBytes = 0L;
        for (Set<Integer> idSet : componentFileSets.getIdSets()) {
            if (!optionalIdSet.containsAll(idSet)) {
                continue;
            }
            idsBytes += componentFileSets.getSize(idSet);
        }
        ProgressRange archiveProgress = parentProgress;
        ProgressRange compressProgress = parentProgress;
        // When both totals are 0 the split is skipped, which avoids 0/0, and both ranges stay the
        // whole parent range.
        if (idsBytes + fileBytesWritten > 0L) {
            long idsBytesFactor = isTwoPassCompression() ? idsBytes * 2L : idsBytes;
            float compressWeightFraction = (float) idsBytesFactor / (float) (idsBytesFactor + fileBytesWritten);
            archiveProgress = new ProgressRange(compressWeightFraction, 1.0f, parentProgress);
            compressProgress = new ProgressRange(0.0f, compressWeightFraction, parentProgress);
        }
        Properties props = new Properties();
        String componentPrefix = getComponentFilePrefix();
        int setIndex = 0;
        float bytesWrittenFactor = 0.0f;
        for (Set<Integer> idSet : componentFileSets.getIdSets()) {
            if (!optionalIdSet.containsAll(idSet)) {
                continue;
            }
            // Each returned factor feeds the next call so progress accumulates across sets;
            // setIndex counts only the sets written.
            bytesWrittenFactor = writeComponentSet(compressProgress, null, new HashSet(), props, componentPrefix, setIndex, idsBytes, bytesWrittenFactor, idSet);
            ++setIndex;
        }
        props.setProperty("dirName", getDataDirName());
        // setCount records how many sets were written.
        props.setProperty("setCount", String.valueOf(setIndex));
        FileOutputStream fos = new FileOutputStream(propertyFile);
        try {
            props.store(fos, "install4j content files");
        } finally {
            fos.close();
        }
        return archiveProgress;
    }

    private void writeLauncherFiles() throws IOException, InterruptedException {
        // The main file tree goes under the install directory first, then each top-level directory
        // whose name starts with ".i4j_external_".
        com.install4j.media.support.ArchiveContentWriter.addFiles(archiveWriter, getFileTree(), getInstallDirPath(), true, contentSet, getBuildEnvironment(), pathSeparator, getBuildDir());
        for (FileTreeNode entry : getFileTree().getChildren()) {
            if (entry.isDirectory() && entry.getName().startsWith(".i4j_external_")) {
                com.install4j.media.support.ArchiveContentWriter.addFiles(archiveWriter, entry, getInstallDirPath(), true, contentSet, getBuildEnvironment(), pathSeparator, getBuildDir());
            }
        }
    }

    private ProgressRange createArchiveProgress(ProgressRange parentProgress) {
        ProgressRange archiveProgress = parentProgress;
        // With a bundled JRE, the first 20% of the range is left to the JRE steps.
        if (isJreBundled()) {
            archiveProgress = new ProgressRange(0.2f, 1.0f, parentProgress);
        }
        return archiveProgress;
    }

    private void addJre(ProgressRange parentProgress) throws IOException, InterruptedException, BuildException {
        if (isJreBundled()) {
            JreBundleConfig configuredJre = (JreBundleConfig) getInstallerConfig().getJreBundle();
            BuildHelper.checkJreBundle(this);
            String jreVersionName = configuredJre.getVersionName(true);
            getLog().info("Adding JRE (" + jreVersionName + ")", false);
            File tempDir = new File(getBuildDir(), "jre_temp");
            // The result of mkdir is ignored, so an existing jre_temp folder is reused.
            tempDir.mkdir();
            File jreFile = getBuildEnvironment().getJreBundleFile(jreVersionName, true);
            // The JRE directory entry is queued with mode 493 before JreArchiver adds the
            // contents.
            archiveWriter.addEntry(new FileArchiveEntry(getJreDir(), 493, tempDir));
            JreArchiver.addJreArchive(archiveWriter, jreFile, getJreDir(), tempDir, pathSeparator, parentProgress, getLog(), getBuildEnvironment(), getJreFilter(jreVersionName, jreFile), getDefaultFileMode());
        }
    }

    protected int getDefaultFileMode() {
        // 384 is octal 0600, read and write for the owner only; subclasses may override it.
        return 384;
    }

    protected String getJreDir() {
        // getInstallDirPath already ends with a separator, so "app/" gives "app/jre/".
        return getInstallDirPath() + "jre/";
    }

    @Override
    public FileTreeNode getInstallDirEntry() {
        // Looks up the child keyed ".install4j/", the same name as INSTALL_DIR_NAME.
        return getFileTree().getChild(".install4j/");
    }

    protected final String resolveInstallPath(String relativePath) {
        return getInstallDirPath() + relativePath;
    }

    private void copyResource(com.install4j.config.resource.ResourceConfig propertiesResource) throws IOException, InterruptedException {
        try {
            // The callback cannot throw checked exceptions, so IOException and
            // InterruptedException are wrapped in RuntimeException here and unwrapped below to be
            // rethrown as their own types; other runtime exceptions pass through unchanged.
            BuildHelper.writeResourceFiles(propertiesResource, this.getPlatform().equals("macos"), (resourceName, tempFile) -> {
                try {
                    archiveWriter.addEntry(new FileArchiveEntry(resolveInstallPath(INSTALL_DIR_NAME) + resourceName, 420, tempFile));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (RuntimeException re) {
            if (re.getCause() instanceof IOException) {
                throw (IOException) re.getCause();
            } else if (re.getCause() instanceof InterruptedException) {
                throw (InterruptedException) re.getCause();
            } else {
                throw re;
            }
        }
    }

    protected final void copyAllResources() throws IOException, InterruptedException {
        for (com.install4j.config.resource.ResourceConfig externalFile : this.getResources()) {
            this.copyResource(externalFile);
        }
    }

    protected com.install4j.media.support.ContentSelection getContentSet() {
        return contentSet;
    }

    protected final boolean isFailLargeTar() {
        // Comes from the failLargeTar build property, and is false when that property is not set.
        return getBuildEnvironment().getBooleanProperty("failLargeTar", false);
    }

    @Override
    public boolean hasSelectableComponents() {
        return super.hasSelectableComponents() && !getSelectableIds().isEmpty();
    }

    @Override
    public boolean isIncluded(com.install4j.config.component.Component component) {
        // A component must pass the base check and also be among the non-excluded component ids.
        return super.isIncluded(component) && getSelectableIds().contains(component.getId());
    }

    @Override
    public MediaConfig getConfigObject() {
        return getInstallerConfig();
    }

    /**
     * The deferred last step of a build. It uses the outer builder's archiveWriter, so it can only
     * run after buildMediaFile has set it.
     */
    public class ArchiveTask implements MediaResult {
        private final boolean includeStats;
        private final ProgressRange progress;
        private final Set<Integer> componentIds;
        private final File outputFile;

        public ArchiveTask(boolean includeStats, ProgressRange progress, Set<Integer> componentIds, File outputFile) {
            this.includeStats = includeStats;
            this.progress = progress;
            this.componentIds = componentIds;
            this.outputFile = outputFile;
        }

        public boolean isIncludeStats() {
            return includeStats;
        }

        @Override
        @NotNull
        public File call() throws Exception {
            if (includeStats) {
                File propertiesFile = new File(getBuildDir(), "stats.properties");
                // Component sets are written first, and the writer's progress then moves to the
                // remaining range, weighted by the bytes already queued.
                archiveWriter.setProgress(writeComponentProperties(progress, archiveWriter.getTotalBytes(), componentIds, propertiesFile));
                // The stats entry is queued only if the file was actually created.
                if (propertiesFile.isFile()) {
                    archiveWriter.addEntry(new FileArchiveEntry(resolveInstallPath(".install4j/stats.properties"), 420, propertiesFile));
                }
            }
            beforeArchive();
            // finish is the last call on the writer for this build.
            archiveWriter.finish();
            return outputFile;
        }
    }
}
