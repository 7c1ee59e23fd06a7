/*
 * Copies the project's configured file entries into an emptied staging directory and returns a map
 * of the staged layout. Mount points are created first. A counting pass sums a size for each entry
 * so that one progress listener can cover the whole copy. Each entry is then copied, and the
 * relative path of every copied file or directory is recorded. Files and directories excluded by
 * the media set are deleted afterwards. Finally, external launcher files that came in through a
 * directory entry are given a new map value. Map values are mount-point modes or directory modes
 * from getMode2 for directories, and the owning FileEntryBase for files.
 */
package com.install4j.compiler.components;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.melmedor.compiler.CompilerUtils;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.config.FilesSettings;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.config2.AbstractEntryList;
import com.install4j.config2.DirEntry;
import com.install4j.config2.FileEntry;
import com.install4j.config2.FileEntryBase;
import com.install4j.config2.Launcher;
import com.install4j.config2.MountPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileCollector {
    private Install4JCompiler install4JCompiler;
    private MediaSetBase mediaSetConfig;

    public FileCollector(Install4JCompiler install4JCompiler, MediaSetBase mediaSetConfig) {
        this.install4JCompiler = install4JCompiler;
        this.mediaSetConfig = mediaSetConfig;
    }

    /*
     * Returns a Map from the relative path (relative to the given destination directory)
     * to the mode or a FileEntryBase instance
     */
    public Map collectFiles(File destinationDirectory, PercentScaler percentScaler) throws IOException, InterruptedException, CompileException {
        // Keys are paths relative to destinationDirectory.
        Map result = new HashMap();
        MessageSink messageSink = install4JCompiler.getMessageSink();
        messageSink.terminalMessage("Collecting files:", false);
        messageSink.addPrefix("  ");
        try {
            messageSink.terminalMessage("Coping selected files to " + TextDisplayUtil.dirLinkOutput(destinationDirectory.getPath()), true);
            // The directory is emptied first, so files from an earlier build can't remain in the
            // staging area.
            FileUtil.emptyDirectory(destinationDirectory);
            FilesSettings files = install4JCompiler.getConfig().getFilesSettings();
            // Mount points go into the map before any copying, so their modes win over directory
            // entries that later copy into the same directory.
            makeMountPoints(result, files.getMountPoints(), destinationDirectory);
            // The first pass only measures; sum is the total weight the progress listener scales
            // against.
            long sum = 0;
            for (Iterator iterator = files.getEntries().iterator(); iterator.hasNext();) {
                FileEntryBase entry = (FileEntryBase) iterator.next();
                sum += countEntry(entry);
            }
            Install4JCompiler.ProgressListener progressListener = install4JCompiler.createProgressListener(sum, percentScaler);
            // Entries are copied in configuration order, which decides who wins when
            // addCopiedFiles sees two entries claiming the same directory.
            for (Iterator iterator = files.getEntries().iterator(); iterator.hasNext();) {
                FileEntryBase entry = (FileEntryBase) iterator.next();
                List  copiedFiles = copyEntry(entry, destinationDirectory, progressListener);
                addCopiedFiles(copiedFiles, result, entry, destinationDirectory);
            }
            // Media-set excludes are applied to the staged copy after all entries are in place.
            // Their locations are resolved against destinationDirectory, so they name staged paths
            // rather than source paths.
            for (Iterator iterator = mediaSetConfig.getExcludeEntries().getEntries().iterator(); iterator.hasNext();) {
                AbstractEntryList.LauncherEntry launcherEntry = (AbstractEntryList.LauncherEntry) iterator.next();
                File toDelete = new File(destinationDirectory, launcherEntry.getLocation(true)).getCanonicalFile();
                if (toDelete.exists()) {
                    if (toDelete.isDirectory()) {
                        FileUtil.deleteDirectory(toDelete);
                    } else {
                        toDelete.delete();
                    }
                }
            }
            // This must run after copying, since it looks up launcher files among the recorded
            // entries.
            setExternalLauncherModes(result);
        } finally {
            // The prefix added before the try is removed even when copying fails, so later
            // messages aren't indented.
            messageSink.popPrefix();
        }
        return result;
    }

    /**
     * The weight of an entry for progress is the file length for a FileEntry and the result of a
     * counting copyDirectory call for a DirEntry. Any other kind of entry counts as 0.
     */
    private long countEntry(FileEntryBase entry) throws IOException {
        File src = CompilerUtils.fileRelativeToConfig(entry.getFile(true), install4JCompiler.getConfig());
        if (entry instanceof DirEntry) {
            DirEntry dirEntry = (DirEntry) entry;
            List excludes = dirEntry.getExcludeSuffixList();
            Set excludeFiles = new HashSet();
            for (Iterator iterator = dirEntry.getExcludeEntries().getEntries().iterator(); iterator.hasNext();) {
                AbstractEntryList.LauncherEntry launcherEntry = (AbstractEntryList.LauncherEntry) iterator.next();
                excludeFiles.add(new File(src, launcherEntry.getLocation(true)).getCanonicalFile());
            }
            try {
                // Passing a null destination and listener makes this a counting run with the same
                // suffix and file excludes as the real copy, so the weights match what copyEntry
                // later copies.
                return FileUtil.copyDirectory(src, null, true, excludes, excludeFiles, null, null, false, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
        } else if (entry instanceof FileEntry) {
            return src.length();
        } else {
            return 0;
        }
    }

    /**
     * Returns the files and directories written for this entry, or an empty list when the entry's
     * mount point or its own path resolves to nothing.
     */
    private List copyEntry(FileEntryBase fileEntry, File destinationDirectory, FileUtil.CopyProgressListener  progressListener)  throws IOException, InterruptedException {
        MountPoint mountPoint = install4JCompiler.getConfig().getFilesSettings().findMountPoint(fileEntry.getMountPoint());
        // An entry under a mount point with an empty variable is skipped, matching the warning
        // makeMountPoints already printed.
        if (hasEmptyVariableReplacement(mountPoint)) {
            return Collections.EMPTY_LIST;
        }
        String resolvedLocation = mountPoint.getResolvedLocation(true);
        File newBaseDir = new File(destinationDirectory, resolvedLocation);
        newBaseDir.mkdirs();
        String filePath = fileEntry.getFile(true);
        // An empty resolved path would otherwise point at the config directory itself, so the
        // entry is omitted with a message that shows the unresolved form.
        if (filePath.trim().length() == 0) {
            install4JCompiler.getMessageSink().terminalMessage(fileEntry.getFile(false) + " resolves to empty string and will be omitted.", true);
            return Collections.EMPTY_LIST;
        } else {
            File src = CompilerUtils.fileRelativeToConfig(filePath, install4JCompiler.getConfig());
            // With keep modification times set, olderThan is 0. Otherwise the compiler's timestamp
            // is passed to both copy methods.
            boolean ignoreTimestamps = install4JCompiler.getConfig().getProjectInfoSection().isKeepModificationTimes();
            long olderThan = ignoreTimestamps ? 0 : install4JCompiler.getTimestamp();
            List copiedFiles = new ArrayList();
            if (fileEntry instanceof DirEntry) {
                DirEntry dirEntry = (DirEntry) fileEntry;
                List excludes = dirEntry.getExcludeSuffixList();
                Set excludeFiles = new HashSet();
                for (Iterator iterator = dirEntry.getExcludeEntries().getEntries().iterator(); iterator.hasNext();) {
                    AbstractEntryList.LauncherEntry launcherEntry = (AbstractEntryList.LauncherEntry) iterator.next();
                    excludeFiles.add(new File(src, launcherEntry.getLocation(true)).getCanonicalFile());
                }
             FileUtil.copyDirectory(src, newBaseDir, true, excludes, excludeFiles, progressListener, copiedFiles, ignoreTimestamps, olderThan);
            } else if (fileEntry instanceof FileEntry) {
                if (src.isDirectory()) {
                    throw new IOException(src.getPath() + "is a directory and not a file.");
                } else {
                    // A single file lands directly in the mount point's directory under its source
                    // file name; any directories in filePath are dropped.
                    File targetFile = new File(newBaseDir, new File(filePath).getName());
                    FileUtil.copyFile(src, targetFile, progressListener, ignoreTimestamps, olderThan);
                    copiedFiles = Collections.singletonList(targetFile);
                }
            }
            return copiedFiles;
        }
    }

    /**
     * A mount point has an empty variable replacement when, after formatting, one of its path
     * segments is empty.
     */
    private boolean hasEmptyVariableReplacement(MountPoint mountPoint) {
        String resolvedLocation = mountPoint.getResolvedLocation(false);
        if (resolvedLocation.trim().length() > 0) {
            // Wrapping the location in slashes makes an empty segment at either end visible. For
            // example, a location "X/lib" whose first segment formats to nothing becomes "//lib/".
            String pathToResolve = "/" + resolvedLocation.replace(File.separatorChar, '/') + "/";
            String resolved = mountPoint.getRootConfig().getPathResolver().formatMessage(pathToResolve, true);
            if (resolved.indexOf("//")!=-1) return true;
        }
        return false;
    }

    /**
     * Creates each usable mount point's directory and records its mode. Mount points with an empty
     * variable get a message instead and are left out of the map.
     */
    private void makeMountPoints(Map result, Collection mountPoints, File destination) {
        for (Iterator iterator = mountPoints.iterator(); iterator.hasNext();) {
            MountPoint mountPoint = (MountPoint) iterator.next();
            if (hasEmptyVariableReplacement(mountPoint)) {
                install4JCompiler.getMessageSink().terminalMessage("mount point '" + mountPoint.getResolvedLocation(false) + "' has an empty variable replacement. All contained entries will be omitted.", true);
            } else {
                new File(destination, mountPoint.getResolvedLocation(true)).mkdirs();
                result.put(mountPoint.getResolvedLocation(true), mountPoint.getMode());
            }
        }
    }

    /**
     * Records each copied path relative to targetPath in result and resolves clashes between
     * entries.
     */
    private void addCopiedFiles(List copiedFiles, Map result, FileEntryBase entry, File targetPath) throws IOException, CompileException {
        for (Iterator iterator = copiedFiles.iterator(); iterator.hasNext();) {
            File file = (File) iterator.next();
            String targetFilename = MediaSetUtils.getStrippedFilename(file, targetPath);
            if (file.isDirectory()) {
                // For directories the first recorded mode is kept, so a mount point's or an
                // earlier entry's mode is not overwritten.
                if (!result.containsKey(targetFilename)) {
                    result.put(targetFilename, ((DirEntry)entry).getMode2());
                }
            } else {
                // For files, precedence does not depend on order: a FileEntry replaces a DirEntry
                // that got there first, and a later DirEntry does not replace an existing
                // FileEntry.
                FileEntryBase otherEntry = (FileEntryBase) result.get(targetFilename);
                if (otherEntry == null) {
                    result.put(targetFilename, entry);
                } else {
                    if (otherEntry instanceof DirEntry && entry instanceof FileEntry) {
                        result.put(targetFilename, entry);
                    } else if (otherEntry instanceof FileEntry && entry instanceof DirEntry) {
                        // a single file entry takes precedence over a directory entry
                    } else {
                        // Two directory entries, or two file entries, that produce the same path
                        // stop compilation.
                        throw new CompileException("Invalid multiple inclusion of " + targetFilename + " from " + otherEntry.getFile(true) + " and " + entry.getFile(true));
                    }
                }
            }
        }
    }

    /**
     * For each external launcher, looks up its file in the collected map by relative path.
     */
    private void setExternalLauncherModes(Map result) {
        List launchers = install4JCompiler.getConfig().getLaunchersSection().getLaunchers();
        for (int i=0;i<launchers.size();i++) {
            Launcher launcher = (Launcher) launchers.get(i);
            if (launcher.isExternal()) {
                String externalFile = launcher.getExternalFile();
                // Both separator styles are mapped to the platform separator, so the key matches
                // those built by addCopiedFiles.
                externalFile = externalFile.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                FileEntryBase entryBase = (FileEntryBase) result.get(externalFile);
                // Only files that came in through a directory entry whose mode does not start with
                // "7" are changed. They are replaced by a new FileEntry built from the same root
                // config with "755".
                if (entryBase != null && entryBase instanceof DirEntry && !entryBase.getMode().startsWith("7")) {
                    entryBase = new FileEntry(entryBase.getRootConfig(), "755");
                    result.put(externalFile, entryBase);
                }
            }
        }
    }
}
