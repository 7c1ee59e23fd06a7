/*
 * Copies the project's file entries into a staging directory and records, for each archive path,
 * the mode or entry that later decides its permissions. collectFiles resets the four result maps
 * and creates the mount point directories, which seeds directory modes. It sums entry sizes to
 * size the progress, copies and registers each entry, then deletes paths the media file excludes
 * and raises modes of external launchers. The getters return the maps of the latest run and are
 * null before the first. Static helpers translate the .i4j_external_ prefix used for paths under
 * external roots.
 */
package com.install4j.archive.files;

import com.common.ProgressLog;
import com.common.util.FileChecksum;
import com.common.util.InstallerException;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.config.FileDistribution;
import com.install4j.config.Project;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.DirectoryEntry;
import com.install4j.files.FileEntry;
import com.install4j.files.FilterEntry;
import com.install4j.files.MountPoint;
import com.install4j.files.RootFileSet;
import com.install4j.launcher.Launcher;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media.MediaFile;
import com.install4j.io.FileUtil2;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileCollector {
    private MediaFileBuilder context;
    private MediaFile config;
    /**
     * True for downloadable media files; only then may mount points under external roots be
     * copied.
     */
    private boolean externalConfig;

    /**
     * Maps each archive path to a mode string for a directory, or to the AbstractFileEntry that
     * supplied a file.
     */
    private Map<String, Object> entries;
    /**
     * Maps the canonical source of each copied .jar or .zip to its archive path.
     */
    private Map<File, String> fileNames;
    /**
     * Holds the canonical staged copies of .jar or .zip files whose source has a sibling
     * <name>.nopack file.
     */
    private Set<File> noPackFiles;
    /**
     * Maps the archive path of each copied file to the source file it came from.
     */
    private Map<String, File> sourceMap;

    public FileCollector(MediaFileBuilder context, MediaFile config) {
        this.context = context;
        this.config = config;
        externalConfig = config instanceof DownloadableMediaFile;
    }

    public Map<String, File> getSourceMap() {
        return sourceMap;
    }

    public Map<String, Object> getEntries() {
        return entries;
    }

    public Map<File, String> getFileNames() {
        return fileNames;
    }

    public Set<File> getNoPackFiles() {
        return noPackFiles;
    }

    /**
     * Each call replaces all four maps, so results of an earlier run are dropped rather than
     * merged.
     */
    public void collectFiles(File targetDir, ProgressRange progressListener) throws IOException, InterruptedException, InstallerException {
        fileNames = new HashMap<File, String>();
        noPackFiles = new HashSet<File>();
        entries = new HashMap<String, Object>();
        sourceMap = new HashMap<String, File>();

        ProgressLog log = context.getLog();
        log.message("Collecting files:", false);
        log.indent("  ");
        try {
            log.message("Coping selected files to " + MessageFormatter.wrapMarked(targetDir.getPath()), true);
            // The staging directory is emptied so files from a previous run cannot reach the
            // archive.
            FileUtil2.cleanDirectory(targetDir);
            FileDistribution resourceList = context.getConfig().getResourceList();
            // Mount points go in before any copy so their modes are in entries first;
            // registerCopies then leaves those directory modes alone.
            createMountPoints(resourceList, targetDir);

            // This first pass only gives the progress tracker its byte total; the copy pass below
            // reports against it.
            long totalBytes = 0;
            for (AbstractFileEntry entry : resourceList.getEntries()) {
                totalBytes += computeSize(entry);
            }

            MediaFileBuilder.CopyProgress copyProgress = context.newCopyProgress(totalBytes, progressListener);

            for (AbstractFileEntry entry : resourceList.getEntries()) {
                Map<File, File> fileNameMap = copyEntry(entry, targetDir, copyProgress);
                registerCopies(fileNameMap, entry, targetDir);
            }
            // Exclusions are applied after every entry is copied, so a path written by several
            // entries is still removed from disk.
            deleteExistingFiles(targetDir, config, context.getConfig());
            // Runs last because it reads the entries filled by registerCopies.
            markExecutables();
        } finally {
            // The log indentation is undone even when copying throws.
            log.unindent();
        }
    }

    /**
     * Applies the media file's exclude filter to a staged tree. A pattern .i4j_fileset_<name>
     * removes the .i4j_external_<id> directory of every root linked to that file set, e.g.
     * .i4j_fileset_docs removes those of all roots whose file set is docs. Any other pattern is a
     * path relative to targetDir and is deleted, recursively for a directory, if it exists.
     */
    public static void deleteExistingFiles(File targetDir, MediaFile mediaFile, Project project) throws IOException {
        for (FilterEntry filterEntry : mediaFile.getExcludeFilter().getEntries()) {
            String pattern = filterEntry.getPattern(true);
            if (pattern.startsWith(".i4j_fileset_")) {
                String fileSet = pattern.substring(".i4j_fileset_".length());
                for (RootFileSet rootFileSet : project.getResourceList().getRoots()) {
                    if (fileSet.equals(rootFileSet.getFileSet())) {
                        File externalDir = new File(targetDir, ".i4j_external_" + rootFileSet.getId()).getCanonicalFile();
                        if (externalDir.exists() && externalDir.isDirectory()) {
                            FileUtil2.deleteRecursively(externalDir);
                        }
                    }
                }
            } else {
                // The canonical form resolves relative segments before the existence check and the
                // delete.
                File targetFile = new File(targetDir, pattern).getCanonicalFile();
                if (targetFile.exists()) {
                    if (targetFile.isDirectory()) {
                        FileUtil2.deleteRecursively(targetFile);
                    } else {
                        targetFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Gives the bytes an entry contributes. For a directory, copyTree runs with no target and no
     * listener and its result is taken as the size; a file entry gives its source length; other
     * entries count zero. An interrupted walk is printed and counts zero, so the progress total
     * can fall short.
     */
    private long computeSize(AbstractFileEntry entry) throws IOException {
        File source = FileChecksum.resolveFile(entry.getFile(true), context.getConfig());
        if (entry instanceof DirectoryEntry) {
            DirectoryEntry dirEntry = (DirectoryEntry) entry;
            List excludePatterns = dirEntry.getExcludePatterns();
            Set cleanFiles = listCanonicalFiles(source, dirEntry);
            try {
                return FileUtil2.copyTree(source, null, true, excludePatterns, cleanFiles, null, null, false, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
        } else if (entry instanceof FileEntry) {
            return source.length();
        } else {
            return 0;
        }
    }

    /**
     * Turns each exclude-filter pattern of the directory entry into a canonical file under the
     * source, for copyTree to leave out; paths that do not exist are added too.
     */
    private Set<File> listCanonicalFiles(File source, DirectoryEntry dirEntry) throws IOException {
        Set<File> cleanFiles = new HashSet<File>();
        for (FilterEntry entry : dirEntry.getExcludeFilter().getEntries()) {
            String path = entry.getPattern(true);
            File file = new File(source, path).getCanonicalFile();
            cleanFiles.add(file);
        }
        return cleanFiles;
    }

    /**
     * Copies one entry under its mount point and returns a map from each copied target to its
     * source. An empty map means the entry was skipped: the mount point is unresolvable, it is an
     * external root on a non-downloadable media file, the path resolves to blank, or the source is
     * missing.
     */
    private Map<File, File> copyEntry(AbstractFileEntry entry, File targetDir, FileUtil2.CopyListener listener) throws IOException,
            InterruptedException {
        FileDistribution resourceList = context.getConfig().getResourceList();

        MountPoint mountPoint = resourceList.findMountPoint(entry.getMountPoint());
        String mountPointString = resolveEntryPath(mountPoint, resourceList);
        if (isUnresolvable(mountPoint) || (!externalConfig && isExternalRoot(mountPointString))) {
            // the mount point cannot be resolved, or it is an external root and the media file is not downloadable
            return Collections.emptyMap();
        }

        File dirInTarget = new File(targetDir, mountPointString);
        dirInTarget.mkdirs();

        String sourceString = entry.getFile(true);
        if (sourceString.trim().length() == 0) {
            context.getLog().message("The path \"" + entry.getFile(false) + "\" resolves to an empty string and will be omitted.", true);
            return Collections.emptyMap();
        }

        File source = FileChecksum.resolveFile(sourceString, context.getConfig());

        if (!source.exists()) {
            // A missing source is logged, not fatal; the flag passed is true unless the
            // install4j.warnForMissingFiles property is "true".
            context.getLog().message("The path \"" + sourceString + "\" does not exist.", !Boolean.getBoolean("install4j.warnForMissingFiles"));
            return Collections.emptyMap();
        }

        // Fast mode passes a start time of zero to the copy helpers; otherwise the builder's start
        // time is used.
        boolean fastMode = context.getConfig().getApplicationInfo().isFastMode();
        long startTime = fastMode ? 0 : context.getStartTime();

        Map<File, File> fileNameMap = new HashMap<File, File>();
        if (entry instanceof DirectoryEntry) {
            DirectoryEntry dirEntry = (DirectoryEntry) entry;
            List excludePatterns = dirEntry.getExcludePatterns();
            Set<File> cleanFiles = listCanonicalFiles(source, dirEntry);
            FileUtil2.copyTree(source, dirInTarget, true, excludePatterns, cleanFiles, listener, fileNameMap, fastMode, startTime);

        } else if (entry instanceof FileEntry) {
            // A file entry that points at a directory is an error rather than a skip.
            if (source.isDirectory()) {
                throw new IOException(source.getPath() + "is a directory and not a file.");
            }
            // The copy keeps the source file name, e.g. a source lib/app.jar under mount point bin
            // becomes bin/app.jar in targetDir.
            File targetFile = new File(dirInTarget, new File(sourceString).getName());
            FileUtil2.copyFileWithProgress(source, targetFile, listener, fastMode, startTime);
            fileNameMap = Collections.singletonMap(targetFile, source);
        }
        return fileNameMap;
    }

    /**
     * Detects a mount point whose location text is non-blank but whose resolved form has an empty
     * segment. The resolved path is wrapped in slashes: a resolved "" gives "//" and "a//b" gives
     * "/a//b/", both unresolvable, while "lib" gives "/lib/" and passes. A blank unresolved
     * location, the root mount point, is never reported.
     */
    private boolean isUnresolvable(MountPoint mountPoint) {
        String mountLocation = mountPoint.getLocation(false);
        if (mountLocation.trim().length() > 0) {
            String pathWithSlashes = "/" + mountPoint.getLocation(true).replace(File.separatorChar, '/') + "/";
            if (pathWithSlashes.indexOf("//") > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the staging directory for each usable mount point and stores its mode in entries
     * under its resolved path; the bare .i4j_external_<id> directory itself gets no mode, only
     * paths inside it.
     */
    private void createMountPoints(FileDistribution resourceList, File targetDir) {
        for (MountPoint mountPoint : resourceList.getMountPoints()) {
            if (isUnresolvable(mountPoint)) {
                context.getLog().message("mount point '" + mountPoint.getLocation(false) + "' has an empty variable replacement. All contained entries will be omitted.", true);
                continue;
            }
            String mountPointResolved = resolveEntryPath(mountPoint, resourceList);
            if (!externalConfig && isExternalRoot(mountPointResolved)) {
                context.getLog().message(MessageFormatter.wrapHighlight("[WARNING] External roots cannot be included in an archive media set. Skipping these entries."), false);
                continue;
            }
            new File(targetDir, mountPointResolved).mkdirs();
            if (!isExternalPath(mountPointResolved)) {
                entries.put(mountPointResolved, mountPoint.getMode());
            }
        }
    }

    /**
     * Without a root, the path is the plain resolved location; with one, it is placed under that
     * root's external directory, e.g. root id r1 and location lib give .i4j_external_r1<sep>lib.
     */
    private static String resolveEntryPath(MountPoint mountPoint, FileDistribution resourceList) {
        RootFileSet root = resourceList.findRoot(mountPoint.getRoot());
        if (root == null) {
            return mountPoint.getLocation(true);
        }
        return ".i4j_external_" + root.getId() + File.separatorChar + mountPoint.getLocation(true);
    }

    /**
     * Records every copied target under its path relative to targetDir. A directory takes the
     * directory entry's mode only if no mode, such as a mount point's, is stored yet. For a file,
     * a single file entry wins over a directory entry in either order, while two directory entries
     * or two file entries on one path raise InstallerException.
     */
    private void registerCopies(Map<File, File> fileNameMap, AbstractFileEntry entry, File targetDir) throws IOException, InstallerException {
        for (Map.Entry<File, File> entry1 : fileNameMap.entrySet()) {
            File targetFile = entry1.getKey();
            File sourceFile = entry1.getValue();
            String archivePath = CustomCodeUtils.relativePath(targetFile, targetDir);

            if (targetFile.isDirectory()) {
                if (!entries.containsKey(archivePath) && entry instanceof DirectoryEntry) {
                    entries.put(archivePath, ((DirectoryEntry) entry).getDirMode());
                }
                continue;
            }

            AbstractFileEntry existingEntry = (AbstractFileEntry) entries.get(archivePath);
            if (existingEntry != null) {
                if (existingEntry instanceof DirectoryEntry && entry instanceof FileEntry) {
                    entries.put(archivePath, entry);
                } else if (existingEntry instanceof FileEntry && entry instanceof DirectoryEntry) {
                    // an existing single file entry is kept over a directory entry
                } else {
                    throw new InstallerException("Invalid multiple inclusion of " + archivePath + " from " + existingEntry.getFile(true) + " and " + entry.getFile(true));
                }
            } else {
                entries.put(archivePath, entry);
            }

            sourceMap.put(archivePath, sourceFile);
            // .jar and .zip copies are tracked by canonical source; a sibling such as
            // lib/a.jar.nopack next to the source puts the staged copy into noPackFiles.
            if (targetFile.getName().endsWith(".jar") || targetFile.getName().endsWith(".zip")) {
                File canonicalSource = sourceFile.getCanonicalFile();
                fileNames.put(canonicalSource, archivePath);
                File nopackFile = new File(canonicalSource.getParent(), canonicalSource.getName() + ".nopack");
                if (nopackFile.isFile()) {
                    noPackFiles.add(targetFile.getCanonicalFile());
                }
            }
        }
    }

    /**
     * For each external launcher whose archive path came from a directory entry, swaps in a
     * FileEntry with mode 755 unless the mode already starts with 7; launchers from single file
     * entries keep their own mode. The path is converted to the platform separator to match the
     * keys built from File paths.
     */
    private void markExecutables() {
        for (Launcher launcher : context.getConfig().getLauncherList().getLaunchers()) {
            if (launcher.isExternal()) {
                String archiveName = CustomCodeUtils.archivePath(launcher, context).replace('/', File.separatorChar);
                AbstractFileEntry existingEntry = (AbstractFileEntry) entries.get(archiveName);
                if (existingEntry != null && existingEntry instanceof DirectoryEntry) {
                    if (!existingEntry.getMode().startsWith("7")) {
                        entries.put(archiveName, new FileEntry(existingEntry.getContext(), "755"));
                    }
                }
            }
        }
    }

    /**
     * True when the path lies under .i4j_external_<id> and that root has a non-empty unresolved
     * location. The id runs to the first slash of either kind or the end, so .i4j_external_r1\lib
     * and .i4j_external_r1 both give r1; the root must exist in the resource list.
     */
    private boolean isExternalRoot(String path) {
        if (path.startsWith(".i4j_external_")) {
            int i = path.replace('\\', '/').indexOf('/');
            if (i == -1) {
                i = path.length();
            }
            String root = path.substring(".i4j_external_".length(), i);
            return !context.getConfig().getResourceList().findRoot(root).getLocation(false).equals("");
        } else {
            return false;
        }
    }

    /**
     * True only for the external directory itself: .i4j_external_r1 and .i4j_external_r1/ qualify,
     * .i4j_external_r1/lib does not.
     */
    public static boolean isExternalPath(String path) {
        int i = path.replace('\\', '/').indexOf('/');
        return path.startsWith(".i4j_external_") && (i == -1 || i == path.length() - 1);
    }

    /**
     * Makes a staging path readable, with forward slashes. Inside an external root, the prefix and
     * id give way to the root's resolved location, led by [file set name] when the root is linked
     * to a file set. So .i4j_external_r1/lib/a.jar with location C:\data gives C:/data/lib/a.jar,
     * and with an empty location and file set Docs it gives [Docs]/lib/a.jar.
     */
    public static String toDisplayPath(String path, MediaFileBuilder context) {
        String ret = path.replace('\\', '/');
        if (ret.startsWith(".i4j_external_")) {
            int i = ret.indexOf('/');
            if (i != -1) {
                String root = ret.substring(".i4j_external_".length(), i);
                String suffix = ret.substring(i + 1);
                FileDistribution resourceList = context.getConfig().getResourceList();
                RootFileSet rootFileSet = resourceList.findRoot(root);
                String rootFolder = rootFileSet.getLocation(true).replace('\\', '/');
                String fileSetLink = rootFileSet.getFileSet();
                StringBuilder pathBuilder = new StringBuilder();
                if (fileSetLink.length() > 0) {
                    pathBuilder.append('[');
                    pathBuilder.append(resourceList.findFileSet(fileSetLink).getName(false));
                    pathBuilder.append(']');
                    if (rootFolder.length() > 0) {
                        pathBuilder.append("/");
                    }
                }
                pathBuilder.append(rootFolder);
                // Adds the separator unless the location already ends with one; with an empty
                // location and no file set the result starts with a slash.
                if (!rootFolder.endsWith("/")) {
                    pathBuilder.append('/');
                }
                pathBuilder.append(suffix);
                return pathBuilder.toString();
            } else {
                return ret;
            }
        } else {
            return ret;
        }
    }
}
