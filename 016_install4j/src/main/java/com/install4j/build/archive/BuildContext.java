package com.install4j.build.archive;

import com.welneria.framework.io.FileUtils;
import com.welneria.framework.util.ProgressRange;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.FileRoot;
import com.install4j.config.media.MediaFileConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What one media file of a build collects: the distribution files copied into its dist directory,
 * the file options of generated files, and for each source file the file it was installed as.
 */
public class BuildContext {
    private final MediaBuilder2 builder;
    private final ProjectConfig project;
    private final MediaFileConfig mediaFile;

    private final Set<File> sourceFiles = new HashSet<File>();
    private final Map<String, File> targetFiles = new LinkedHashMap<String, File>();
    private final Map<String, Object> fileOptions = new HashMap<String, Object>();
    private final Map<File, InstalledArchive> fileDigests = new HashMap<File, InstalledArchive>();

    public BuildContext(MediaBuilder2 builder, ProjectConfig project, MediaFileConfig mediaFile) {
        this.builder = builder;
        this.project = project;
        this.mediaFile = mediaFile;
    }

    public MediaBuilder2 getBuilder() {
        return builder;
    }

    public ProjectConfig getProject() {
        return project;
    }

    public MediaFileConfig getMediaFile() {
        return mediaFile;
    }

    /**
     * Copies the content of every distribution root of the project into distDir. Each copied file
     * is recorded by its path relative to distDir with its source, and with its MD5 digest.
     */
    public void collectFiles(File distDir, ProgressRange progressRange) throws IOException, InterruptedException {
        List<File> roots = project.getDistributionRoots();
        if (roots == null) {
            return;
        }
        List<File> existingRoots = new ArrayList<File>();
        for (File root : roots) {
            if (root.isDirectory()) {
                existingRoots.add(root);
            }
        }
        for (int i = 0; i < existingRoots.size(); i++) {
            if (builder != null && builder.isCancelled()) {
                throw new InterruptedException();
            }
            copyDirectory(existingRoots.get(i), distDir, "");
            if (progressRange != null) {
                progressRange.scale((i + 1f) / existingRoots.size());
            }
        }
    }

    private void copyDirectory(File sourceDir, File targetDir, String relativePath) throws IOException {
        targetDir.mkdirs();
        File[] children = sourceDir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String childPath = relativePath.length() == 0 ? child.getName() : relativePath + File.separator + child.getName();
            File target = new File(targetDir, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target, childPath);
            } else {
                FileUtils.copyFile(child, target);
                targetFiles.put(childPath, child.getCanonicalFile());
                fileDigests.put(child.getCanonicalFile(), new InstalledArchive(target, childPath.replace(File.separatorChar, '/'), digest(child)));
            }
        }
    }

    private static String digest(File file) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    md.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Canonical dist files that must not be packed.
     */
    public Set<File> getSourceFiles() {
        return sourceFiles;
    }

    /**
     * Path relative to the dist directory -> canonical source file.
     */
    public Map<String, File> getTargetFiles() {
        return targetFiles;
    }

    /**
     * Path relative to the dist directory -> options (file permissions) of a generated file.
     */
    public Map<String, Object> getFileOptions() {
        return fileOptions;
    }

    /**
     * Canonical source file -> the file it was installed as, with its digest.
     */
    public Map<File, InstalledArchive> getFileDigests() {
        return fileDigests;
    }

    /**
     * Every root of the project is used by each media file.
     */
    public FileRoot getUsedRoot(FileRoot root) {
        return root;
    }

    /**
     * A source file as copied into the dist directory.
     */
    public static class InstalledArchive {
        private final File installedFile;
        private final String archive;
        private final String digest;

        public InstalledArchive(File installedFile, String archive, String digest) {
            this.installedFile = installedFile;
            this.archive = archive;
            this.digest = digest;
        }

        /**
         * The path of the file below the installation directory, with forward slashes.
         */
        public String getArchive() {
            return archive;
        }

        public File getInstalledFile() {
            return installedFile;
        }

        public String getDigest() {
            return digest;
        }
    }
}
