/*
 * Builds an archive-based media file in two stages: launchers are compiled into the first 5% of
 * the progress range, then the archive is written in the rest. The subclass creates the archive
 * writer, and each entry is handed to it through onEntry in a fixed order. That order is: every
 * parent directory of the install root, the root itself, the .install4j directory with the runtime
 * jar and the firstrun file, the subclass's own files, the files under the current directory and
 * its .i4j_external_ directories, and then a bundled JRE if one is configured. The archive and
 * fileList fields are set by createArchiveFile and read by the helpers, so getArchive and the add
 * methods rely on it having started.
 */
package com.install4j.media2;

import com.common.launcher.SplashSettings;
import com.common.util.InstallerException;
import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.install4j.io.FileUtil2;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.archive.files.ArchiveFileCollector;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.archive.files.FileSelector;
import com.install4j.archive.files.FileTreeWalker;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.archive.files.PermissionFilter;
import com.install4j.jre.IncludedJreOption;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.Install4JApplication;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public abstract class ArchiveMediaFileBuilder extends MediaFileBuilder2 {

    /**
     * Replaced on every createArchiveFile call and null before the first one.
     */
    private ArchiveListener archive;
    /**
     * Separator used for paths inside the archive; separatorString holds the same character for
     * endsWith checks and concatenation.
     */
    private char separator;
    private static final String INSTALL4J_DIR = ".install4j/";
    private String separatorString;
    /**
     * Created on the first createArchiveFile from the attributes and current directory, then
     * reused; every entry takes its priority from it.
     */
    private FileSelector fileList = null;

    protected ArchiveMediaFileBuilder(MediaFile mediaFile, MediaFileBuilder context, char separator) {
        super(mediaFile, context);
        this.separator = separator;
        this.separatorString = Character.toString(separator);
    }

    protected abstract ArchiveListener createArchive(File archiveFile, ProgressRange progress) throws IOException;

    protected abstract String getArchiveFileName() throws InstallerException;

    protected abstract void addFiles() throws InstallerException, IOException, InterruptedException;

    protected ArchiveListener getArchive() {
        return archive;
    }

    protected void closeArchive() throws IOException, InstallerException, InterruptedException {
        archive.onFinish();
    }

    protected String getRootPath() {
        // Adds the separator only when it is missing, so "opt/app" with '/' gives "opt/app/" and
        // "opt/app/" is returned unchanged.
        return getMediaFile().getInstallDir(true) + (getMediaFile().getInstallDir(true).endsWith(separatorString) ? "" : separatorString);
    }

    @Override
    public final File createMediaFile(ProgressRange progress) throws InstallerException, InterruptedException, IOException {
        // Launchers are compiled first because that fills the launcher list that addSplashImages
        // reads while the archive is built.
        compileLaunchers(new ProgressRange(0, 0.05f, progress));
        return createArchiveFile(new ProgressRange(0.05f, 1f, progress));
    }

    private File createArchiveFile(ProgressRange progress) throws InstallerException, IOException, InterruptedException {
        if (fileList == null) {
            fileList = new PermissionFilter(getAttributes(), getCurrentDir());
        }
        ProgressLog log = getLogger();
        log.log("Creating media file: ", false);
        log.indent("  ");

        try {
            File archiveFile = new File(getContext().getSetDir(), getArchiveFileName());
            log.log("Creating archive " + MessageFormatter.wrapInfo(archiveFile.getPath()), true);
            // With a bundled JRE the archive writer gets only 20%-100% of this range, leaving
            // 0%-20% for addJre.
            archive = createArchive(archiveFile, getArchiveProgress(progress));
            log.indent("  ");
            try {
                String mediaPath = getRootPath();
                // add an entry for every parent directory of the root path
                for (int idx = mediaPath.indexOf(separator, 1); idx > 0 && idx < mediaPath.length() - 1; idx = mediaPath.indexOf(separator, idx + 1)) {
                    archive.onEntry(new FileEntry(mediaPath.substring(0, idx), fileList.getPriority(getCurrentDir()), getCurrentDir()));
                }
                archive.onEntry(new FileEntry(mediaPath, fileList.getPriority(getCurrentDir()), getCurrentDir()));
                archive.onEntry(new FileEntry(resolvePath(INSTALL4J_DIR), fileList.getPriority(getCurrentDir()), getCurrentDir()));
                // The runtime jar takes its priority from its own file rather than from the
                // current directory.
                archive.onEntry(new FileEntry(resolvePath(INSTALL4J_DIR + "i4jruntime.jar"), fileList.getPriority(Install4JApplication.getInstance().getRuntimeJarFile()), Install4JApplication.getInstance().getRuntimeJarFile()));

                addFirstRunFile();

                addFiles();
                addExternalFiles();
                addJre(new ProgressRange(0, 0.2f, progress));

                log.log("Compressing files", false);

                // Runs only after every entry has been added; the inner finally then undoes the
                // second indent even if adding failed.
                closeArchive();
            } finally {
                log.unindent();
            }
            return archiveFile;
        } finally {
            log.unindent();
        }
    }

    private void addExternalFiles() throws IOException, InterruptedException {
        // The current directory and each .i4j_external_ subdirectory are walked against the same
        // root path, so their contents all land directly under the install root.
        FileTreeWalker.walkFiles(archive, getCurrentDir(), getRootPath(), true, fileList, getContext(), separator);
        File[] currentFiles = getCurrentDir().listFiles();
        for (File f : currentFiles) {
            if (f.isDirectory() && f.getName().startsWith(".i4j_external_")) {
                FileTreeWalker.walkFiles(archive, f, getRootPath(), true, fileList, getContext(), separator);
            }
        }
    }

    private ProgressRange getArchiveProgress(ProgressRange progress) {
        final ProgressRange archiveProgress;
        // Must agree with addJre, which is given the 0%-20% part only when a JRE is included.
        if (!getMediaFile().getJreOption().hasIncludedJre()) {
            archiveProgress = progress;
        } else {
            archiveProgress = new ProgressRange(0.2f, 1f, progress);
        }
        return archiveProgress;
    }

    private void addJre(ProgressRange progress) throws IOException, InterruptedException {
        if (!getMediaFile().getJreOption().hasIncludedJre()) {
            return;
        }
        IncludedJreOption jreOption = (IncludedJreOption) getMediaFile().getJreOption();
        CustomCodeUtils.checkBundledJre(getContext(), getMediaFile());
        getLogger().log("Adding JRE (" + jreOption.getIncludedJreName(true) + ")", false);

        // Scratch directory in the set directory where the JRE bundle is extracted; mkdir leaves
        // an existing one as it is.
        File tmpInstallerDir = new File(getContext().getSetDir(), "jre_temp");
        tmpInstallerDir.mkdir();
        File jreFile = getContext().findJreBundle(jreOption.getIncludedJreName(true));

        // The JRE goes under root + "jre/", the same directory name compileLauncher puts first in
        // each launcher's search path.
        ArchiveEntry jreDir = new FileEntry(getRootPath() + JRE_DIR_PREFIX, fileList.getPriority(tmpInstallerDir), tmpInstallerDir);
        archive.onEntry(jreDir);
        TarExtractor.extract(archive, jreFile, getRootPath() + JRE_DIR_PREFIX, tmpInstallerDir, separator, progress, getLogger(), getContext());
    }

    private void addFirstRunFile() throws IOException, InterruptedException, InstallerException {
        File installerDir = getCurrentDir();
        File i4jDir = new File(installerDir, INSTALL4J_DIR);
        i4jDir.mkdirs();
        File destFile = new File(i4jDir, "firstrun");
        // The firstrun resource is copied into .install4j under the current directory and
        // registered with mode "666", keyed by its path relative to that directory.
        FileUtil2.copyFile(new File(Install4JApplication.getInstance().getResourceDirectory(), "firstrun"), destFile);
        getAttributes().put(CustomCodeUtils.relativePath(destFile, installerDir), new com.install4j.files.FileEntry(getContext().getConfig(), "666"));
        ArchiveFileCollector customFileCollector = new ArchiveFileCollector(getContext(), createFileList());
        customFileCollector.build(i4jDir, getFileNames());
    }

    protected final String resolvePath(String path) {
        return getRootPath() + path;
    }

    private void addSplashImage(Launcher launcher) throws IOException, InterruptedException {
        SplashSettings splashSettings = launcher.getSettings().getSplash();
        if (splashSettings.isEnabled()) {
            File imageFile = resolveFile(splashSettings.getImageFile(true));
            // The splash image is stored under .install4j with the file name from the splash
            // settings, not under its source name.
            ArchiveEntry fileEntry = new FileEntry(resolvePath(".install4j/") + splashSettings.getFileName(), fileList.getPriority(imageFile), imageFile);
            archive.onEntry(fileEntry);
        }
    }

    protected final void addSplashImages() throws IOException, InterruptedException {
        for (Launcher launcher : getLaunchers()) {
            addSplashImage(launcher);
        }
    }

    @Override
    public List<File> getAdditionalFiles() {
        // Archive media files produce no files beyond the archive.
        return Collections.emptyList();
    }

    protected FileSelector getFileList() {
        return fileList;
    }
}
