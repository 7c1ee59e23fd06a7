/*
 * Copies every entry of the project's distribution tree into a temporary media directory and
 * records, per relative path, the entry or mode that produced it. collect must run before the
 * getters, which return null until then. It clears the directory, creates mount point folders,
 * sizes all entries for progress, copies and registers each entry, then deletes platform-excluded
 * selections and adjusts external launchers. Mount points under a root go below a
 * .i4j_external_<root id> folder, which non-installer media skip; the static helpers recognize and
 * map back those paths.
 */
package com.install4j.packaging;

import com.core.model.AbstractModel;
import com.welrovan.errors.InstallException;
import com.common.ProgressLogger;
import com.welneria.framework.util.ProgressRange;
import com.toolkit.common.io.FileOps;
import com.install4j.beans.DirEntry;
import com.install4j.beans.Entry;
import com.install4j.beans.FileEntry;
import com.install4j.beans.LauncherConfig;
import com.install4j.beans.MountPoint;
import com.install4j.beans.Root;
import com.install4j.config.beans.SelectionList;
import com.install4j.config.DistributionTree;
import com.install4j.mediatype.InstallerMedia;
import com.install4j.mediatype.Media;
import com.install4j.media.MediaBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileCollector {
    /**
     * Shared immutable result for skipped entries, so callers iterate an empty map without
     * allocating one.
     */
    private static final Map<File, File> EMPTY_MAP = Collections.unmodifiableMap(new HashMap<File, File>(0));

    private MediaBuilder ctx;
    private Media media;
    /**
     * True only for installer media; other media leave out mount points under external roots.
     */
    private boolean archive;

    // OUT
    private Map<String, Object> entries;
    /**
     * Maps each canonical source jar or zip to its relative name in the media directory.
     */
    private Map<File, String> jarPaths;
    /**
     * Canonical target paths of jars whose source has a sibling file named <jar>.nopack.
     */
    private Set<File> packedJars;
    /**
     * Relative target name to the source file it was copied from, recorded for files only.
     */
    private Map<String, File> sourceFiles;

    public FileCollector(MediaBuilder ctx, Media media) {
        this.ctx = ctx;
        this.media = media;
        archive = media instanceof InstallerMedia;
    }

    public Map<String, File> getSourceFiles() {
        return sourceFiles;
    }

    public Map<String, Object> getEntries() {
        return entries;
    }

    public Map<File, String> getJarPaths() {
        return jarPaths;
    }

    public Set<File> getPackedJars() {
        return packedJars;
    }

    public void collect(File tmpMediaDir, ProgressRange progressRange) throws IOException, InterruptedException, InstallException {
        // All four result maps are replaced on every call, so earlier results are discarded rather
        // than merged.
        jarPaths = new HashMap<File, String>();
        packedJars = new HashSet<File>();
        entries = new HashMap<String, Object>();
        sourceFiles = new HashMap<String, File>();

        ProgressLogger logger = ctx.getLogger();

        logger.log("Collecting files:", false);
        logger.indent("  ");
        try {
            logger.log("Coping selected files to " + Messages.wrapRich(tmpMediaDir.getPath()), true);
            FileOps.clearDirectory(tmpMediaDir);
            DistributionTree distributionTree = ctx.getProject().getDistributionTree();
            createMountPoints(distributionTree, tmpMediaDir);
            // Sizes are summed first so that the copy progress listener knows the total before any
            // bytes are copied.
            long totalBytes = 0;
            for (Entry entry : distributionTree.getEntries()) {
                totalBytes += sizeOf(entry);
            }
            final MediaBuilder.ProgressListener copyProgress = ctx.newCopyProgress(totalBytes, progressRange);
            for (Entry entry : distributionTree.getEntries()) {
                registerEntries(copyEntry(entry, tmpMediaDir, copyProgress), entry, tmpMediaDir);
            }
            // Selections excluded for the platform are removed after copying, as paths relative to
            // the media directory; missing ones are ignored.
            for (SelectionList.Selection selection : media.getPlatformOptions().getSelections()) {
                File file = new File(tmpMediaDir, selection.getPath(true)).getCanonicalFile();
                if (file.exists()) {
                    if (file.isDirectory()) {
                        FileOps.deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }

            // Runs last because it reads the entries filled by registerEntries.
            markExecutables();
        } finally {
            logger.unindent();
        }
    }

    /**
     * Counts bytes the way copyEntry copies, with the same filters and excluded files but no
     * target, so nothing is written; other entry kinds count as 0.
     */
    private long sizeOf(Entry entry) throws IOException {
        File src = AbstractModel.resolvePath(entry.getPath(true), ctx.getProject());
        long size = 0;
        if (entry instanceof DirEntry) {
            DirEntry dirEntry = (DirEntry) entry;
            List<String> filters = dirEntry.getFilters();
            Set<File> ignore = new HashSet<File>();
            for (SelectionList.Selection selection : dirEntry.getExcludedFiles().getSelections()) {
                ignore.add(new File(src,  selection.getPath(true)).getCanonicalFile());
            }
            try {
                size = FileOps.copyEntries(src, null, true, filters, ignore, null, null, false, 0L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (entry instanceof FileEntry) {
            size = src.length();
        }
        return size;
    }

    /**
     * Returns a map from each created target to its source. An empty map means the entry was
     * skipped: its mount point is unresolvable, it lies under an external root in non-installer
     * media, its path resolves blank, or its source is missing.
     */
    private Map<File, File> copyEntry(Entry entry, File tmpMediaDir, FileOps.CopyCallback copyProgress) throws IOException, InterruptedException {
        DistributionTree distributionTree = ctx.getProject().getDistributionTree();
        MountPoint mountPoint = distributionTree.findMountPoint(entry.getMountId());
        String mountPointLocation = resolveMountPath(mountPoint, distributionTree);

        if (isUnresolvable(mountPoint) || (!archive && isExternalPath(mountPointLocation))) {
            return EMPTY_MAP;
        }

        File mountTarget = new File(tmpMediaDir, mountPointLocation);
        mountTarget.mkdirs();

        String path = entry.getPath(true);
        if (path.trim().length() == 0) {
            ctx.getLogger().log("The path \"" + entry.getPath(false) + "\" resolves to an empty string and will be omitted.", true);
            return EMPTY_MAP;
        }
        File src = AbstractModel.resolvePath(path, ctx.getProject());

        if (!src.exists()) {
            ctx.getLogger().log("The path \"" + path + "\" does not exist.", true);
            return EMPTY_MAP;
        }

        boolean skipSizeCalc = ctx.getProject().getSettings().isSkipSizeCalc();
        long startTime = skipSizeCalc ? 0 : ctx.getStartTime();

        Map<File, File> copyInfo = new HashMap<File, File>();
        if (entry instanceof DirEntry) {
            DirEntry dirEntry = (DirEntry) entry;
            List<String> filters = dirEntry.getFilters();
            Set<File> ignore = new HashSet<File>();
            for (SelectionList.Selection selection : dirEntry.getExcludedFiles().getSelections()) {
                ignore.add(new File(src,  selection.getPath(true)).getCanonicalFile());
            }
            FileOps.copyEntries(src, mountTarget, true, filters, ignore, copyProgress, copyInfo, skipSizeCalc, startTime);
        } else if (entry instanceof FileEntry) {
            if (src.isDirectory()) {
                throw new IOException(src.getPath() + "is a directory and not a file.");
            }
            // A single file keeps its own name and lands directly in the mount point folder.
            File target = new File(mountTarget, new File(path).getName());
            FileOps.copyFileWithProgress(src, target, copyProgress, skipSizeCalc, startTime);
            copyInfo = Collections.singletonMap(target, src);
        }
        return copyInfo;
    }

    /**
     * Wraps the location in slashes and resolves variables; a double slash afterwards means a
     * variable produced an empty segment, so /${dir}/ with an empty dir becomes //. An empty
     * location is never unresolvable.
     */
    private boolean isUnresolvable(MountPoint mountPoint) {
        String mountPointLocation = mountPoint.getLocation(false);
        if (mountPointLocation.trim().length() > 0) {
            String path = "/" + mountPointLocation.replace(File.separatorChar, '/') + "/";
            if (mountPoint.getProject().getVariables().resolve(path, true).indexOf("//") > -1) {
                return true;
            }
        }
        return false;
    }

    private void createMountPoints(DistributionTree distributionTree, File tmpMediaDir) {
        for (MountPoint mountPoint : distributionTree.getMountPoints()) {
            if (isUnresolvable(mountPoint)) {
                ctx.getLogger().log("mount point '" + mountPoint.getLocation(false) + "' has an empty variable replacement. All contained entries will be omitted.", true);
                continue;
            }
            String location = resolveMountPath(mountPoint, distributionTree);
            if (!archive && isExternalPath(location)) {
                ctx.getLogger().log(Messages.wrapHeading("[WARNING] External roots cannot be included in an archive media set. Skipping these entries."), false);
                continue;
            }
            new File(tmpMediaDir, location).mkdirs();
            // The bare external root folder gets no mode entry; every other mount location is
            // recorded with the mount point's mode.
            if (!isExternalRoot(location))
                entries.put(location, mountPoint.getMode());
        }
    }

    /**
     * Locations under a root are prefixed with .i4j_external_<root id> plus the platform
     * separator; locations without a root are used as is.
     */
    private static String resolveMountPath(MountPoint mountPoint, DistributionTree distributionTree) {
        Root root = distributionTree.findRoot(mountPoint.getRoot());
        if (root == null) {
            return mountPoint.getLocation(true);
        } else {
            return ".i4j_external_" + root.getId() + File.separatorChar + mountPoint.getLocation(true);
        }
    }

    private void registerEntries(Map<File, File> copyInfo, Entry entry, File tmpMediaDir) throws IOException, InstallException {
        for (Map.Entry<File, File> fileFileEntry : copyInfo.entrySet()) {
            File target = fileFileEntry.getKey();
            File src = fileFileEntry.getValue();
            String name = JreVersionChecks.relativePath(target, tmpMediaDir);

            // A DirEntry's directory value is stored only if nothing registered that path yet, so
            // a mode stored earlier by createMountPoints wins.
            if (target.isDirectory()) {
                if (!entries.containsKey(name) && entry instanceof DirEntry) {
                    entries.put(name, ((DirEntry)entry).getDirectoryEntry());
                }
            } else {
                Entry o = (Entry) entries.get(name);
                // For files, a FileEntry replaces a DirEntry at the same path and a FileEntry
                // already present is kept over a later DirEntry. Any other duplicate, such as two
                // FileEntries, fails the build.
                if (o == null) {
                    entries.put(name, entry);
                } else {
                    if (o instanceof DirEntry && entry instanceof FileEntry) {
                        entries.put(name, entry);
                    } else if (!(o instanceof FileEntry && entry instanceof DirEntry)) {
                        throw new InstallException("Invalid multiple inclusion of " + name + " from " + o.getPath(true) + " and " + entry.getPath(true));
                    }
                }
                sourceFiles.put(name, src);
                if (target.getName().endsWith(".jar") || target.getName().endsWith(".zip")) {
                    File jarFile = src.getCanonicalFile();
                    jarPaths.put(jarFile, name);
                    // The .nopack marker is looked up next to the source jar, but the target's
                    // canonical path is what gets recorded.
                    if (new File(jarFile.getParent(), jarFile.getName() + ".nopack").isFile()) {
                        packedJars.add(target.getCanonicalFile());
                    }
                }
            }
        }
    }

    /**
     * For each external launcher, a path registered under a DirEntry whose permissions don't start
     * with 7 is re-registered as a FileEntry with mode 755. The launcher path is first converted
     * to the platform separator for the lookup.
     */
    private void markExecutables() {
        for (LauncherConfig launcherConfig : ctx.getProject().getLaunchers().getLauncherConfigs()) {
            if (launcherConfig.isExternal()) {
                String externalPath = launcherConfig.getExternalFile().replace('\\', File.separatorChar).replace('/', File.separatorChar);
                Entry entry = (Entry) entries.get(externalPath);
                if (entry != null && entry instanceof DirEntry && !entry.getPermissions().startsWith("7")) {
                    entries.put(externalPath, new FileEntry(entry.getProject(), "755"));
                }
            }
        }
    }

    public static boolean isExternalPath(String location) {
        return location.startsWith(".i4j_external_");
    }

    /**
     * True only for the external root folder itself: .i4j_external_7 or .i4j_external_7/
     * qualifies, .i4j_external_7/lib does not.
     */
    public static boolean isExternalRoot(String location) {
        int firstSlashIdx = location.replace('\\', '/').indexOf('/');
        return isExternalPath(location) && (firstSlashIdx == -1 || firstSlashIdx == location.length() - 1);
    }

    /**
     * Replaces the .i4j_external_<root id> prefix with the root's resolved path in forward
     * slashes, so root C:\app and .i4j_external_7\lib\a.jar give C:/app/lib/a.jar. Other paths,
     * and a prefix with no slash after it, come back with only their slashes normalized.
     */
    public static String toAbsoluteExternal(String externalPath, MediaBuilder ctx) {
        externalPath = externalPath.replace('\\', '/');
        if (externalPath.startsWith(".i4j_external_")) {
            int idx = externalPath.indexOf('/');
            if (idx != -1) {
                String rootId = externalPath.substring(".i4j_external_".length(), idx);
                String path = externalPath.substring(idx + 1);
                Root root = ctx.getProject().getDistributionTree().findRoot(rootId);
                String base = root.getPath(true).replace('\\', '/');
                if (!base.endsWith("/")) {
                    base += '/';
                }
                externalPath = base + path;
            }
        }
        return externalPath;
    }

}
