package com.install4j.archive;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds a bundled JRE to a media file: every file and directory below the JRE directory goes into
 * the archive below the JRE path, executables with mode 0755 and other files with 0644. The
 * listener may refuse an entry and hears of each copied file.
 */
public class JreCopier {

    /**
     * Hears of the entries of the JRE; both methods may fail the build.
     */
    public abstract static class JreCopyListener {
        /**
         * Called with the archive path of each entry before it is added.
         */
        public void checkEntry(String path) throws BuildException {
        }

        public void fileCopied(String message) throws BuildException {
        }
    }

    /**
     * @param jreArchivePath the path of the JRE in the archive, ending with the separator
     * @param tempDir the temporary directory that stands for the JRE directory entry
     */
    public static void copyJre(ArchiveOutput archive, File jreDir, String jreArchivePath, File tempDir, char separator, ProgressRange progressRange,
                               ProgressMonitor monitor, Object buildContext, JreCopyListener listener) throws IOException, InterruptedException, BuildException {
        if (!jreDir.isDirectory()) {
            throw new BuildException("The JRE directory " + jreDir.getPath() + " does not exist.");
        }
        List<File> files = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        collect(jreDir, jreArchivePath, separator, files, paths);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String path = paths.get(i);
            listener.checkEntry(path);
            archive.addEntry(new FileArchiveEntry(path, file.isDirectory() || file.canExecute() ? 0755 : 0644, file));
            listener.fileCopied("Adding " + LogMessage.format(path));
            if (progressRange != null && monitor != null) {
                monitor.setProgress(null, progressRange.toAbsolute((float)(i + 1) / files.size()));
            }
        }
    }

    private static void collect(File dir, String parent, char separator, List<File> files, List<String> paths) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("cannot read directory " + dir);
        }
        Arrays.sort(children);
        for (File child : children) {
            String path = LauncherWriter.joinPath(parent, child.getName(), separator);
            files.add(child);
            paths.add(path);
            if (child.isDirectory()) {
                collect(child, path, separator, files, paths);
            }
        }
    }
}
