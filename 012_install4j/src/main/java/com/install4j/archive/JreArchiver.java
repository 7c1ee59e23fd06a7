package com.install4j.archive;

import com.install4j.build.BuildContext;
import com.install4j.build.BuildLogger;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Adds the files of a JRE directory to an archive below the JRE directory of the media file.
 * Executable files and directories get 0755, other files the default mode of the media file;
 * symbolic links stay links.
 */
public class JreArchiver {

    /**
     * Decides which files of the JRE go into the archive, by their path relative to the JRE
     * directory ('/'-separated).
     */
    public interface PathFilter {
        boolean accept(String relativePath);
    }

    /**
     * Where the files of a bundled JRE are taken from.
     */
    public interface Source {
        File getDirectory();
    }

    public static void write(ArchiveWriter archiveWriter, File jreLocation, String jreDir, File tmpDir, char separator, ProgressRange progress,
                             BuildLogger logger, BuildContext buildOptions, PathFilter filter, Map<String, String> jreOptions, int defaultFileMode)
            throws IOException, InterruptedException {
        if (!jreLocation.isDirectory()) {
            throw new IOException("The JRE directory " + jreLocation + " does not exist.");
        }
        logger.log("Adding JRE from " + jreLocation.getPath(), true);
        List<File> files = new ArrayList<File>();
        collect(jreLocation, files);
        String prefix = jreDir.isEmpty() || jreDir.endsWith(String.valueOf(separator)) ? jreDir : jreDir + separator;
        int count = 0;
        for (File file : files) {
            String relativePath = jreLocation.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
            count++;
            if (filter != null && !filter.accept(relativePath)) {
                continue;
            }
            String path = prefix + relativePath.replace('/', separator);
            if (Files.isSymbolicLink(file.toPath())) {
                archiveWriter.addEntry(new SymlinkArchiveEntry(path, Files.readSymbolicLink(file.toPath()).toString().replace(File.separatorChar, '/')));
            } else if (file.isDirectory()) {
                archiveWriter.addEntry(new FileArchiveEntry(path + separator, 0755, file));
            } else {
                archiveWriter.addEntry(new FileArchiveEntry(path, file.canExecute() ? 0755 : defaultFileMode, file));
            }
            logger.logProgress(null, progress.toAbsolute((float)count / files.size()));
        }
    }

    private static void collect(File dir, List<File> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            result.add(child);
            if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
                collect(child, result);
            }
        }
    }

    /**
     * Adds the entries of a JRE bundle (.tar.gz) below the JRE directory, those the filter accepts
     * (null for all).
     */
    public static void addJreArchive(AbstractArchive archive, File jreBundle, String jreDir, File tmpDir, char separator, ProgressRange progress,
                                     com.melmedor.BuildLogger logger, ArchiveSettings.ProgressListener listener, PathFilter filter, int defaultFileMode)
            throws IOException, InterruptedException {
        ArchiveTransformer.transform(archive, jreBundle, jreDir, tmpDir, separator, progress, logger, listener, filter, ArchiveTransformer.Mode.IDENTITY, defaultFileMode);
    }
}
