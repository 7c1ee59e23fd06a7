package com.install4j.config.app;

import com.common.ProgressMonitor;
import com.common.context.LocationContext;
import com.welrovan.config.model.ClasspathItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The kinds of custom code entries: a single file, a directory that is copied, a directory whose
 * archives are added, and an archive inside or outside the project.
 */
public class CustomCodeEntries {

    private CustomCodeEntries() {
    }

    /**
     * A class file or resource file, or an archive whose content is extracted.
     */
    public static class FileEntry extends ClasspathItem {
        public FileEntry(LocationContext parentConfig) {
            super(parentConfig);
        }
    }

    /**
     * A directory whose content is copied.
     */
    public static class DirEntry extends ClasspathItem {
        public DirEntry(LocationContext parentConfig) {
            super(parentConfig);
        }
    }

    /**
     * A directory whose JAR and ZIP archives are added.
     */
    public static class ScanDirEntry extends ClasspathItem {
        public ScanDirEntry(LocationContext parentConfig) {
            super(parentConfig);
        }

        /**
         * The names of the JAR and ZIP archives in the directory, or null if it cannot be read.
         */
        public String[] getScannedFiles() {
            File baseDir = getBaseDirectory();
            File dir = new File(resolvePath(baseDir == null ? null : baseDir.getPath()));
            File[] files = dir.listFiles();
            if (files == null) {
                return null;
            }
            List<String> names = new ArrayList<String>();
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jar") || name.endsWith(".zip"))) {
                    names.add(file.getName());
                }
            }
            return names.toArray(new String[names.size()]);
        }
    }

    /**
     * A JAR or ZIP archive of the project.
     */
    public static class ArchiveEntry extends ClasspathItem {
        public ArchiveEntry(LocationContext parentConfig) {
            super(parentConfig);
        }
    }

    /**
     * A JAR or ZIP archive outside the project, given by an absolute path.
     */
    public static class ExternalArchiveEntry extends ClasspathItem {
        public ExternalArchiveEntry(LocationContext parentConfig) {
            super(parentConfig);
        }
    }

    /**
     * Puts a file entry into the custom code directory: a JAR or ZIP archive is extracted into it,
     * any other file is copied into it under its name.
     */
    public static void extract(File source, File destDir, ProgressMonitor monitor) throws IOException {
        String name = source.getName().toLowerCase();
        destDir.mkdirs();
        if (name.endsWith(".jar") || name.endsWith(".zip")) {
            monitor.log("extracting " + source.getPath(), true);
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(source))) {
                String destPath = destDir.getCanonicalPath() + File.separator;
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File target = new File(destDir, entry.getName());
                    if (!target.getCanonicalPath().startsWith(destPath)) {
                        throw new IOException("The archive entry " + entry.getName() + " lies outside the target directory");
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        target.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(target)) {
                            copy(in, out);
                        }
                    }
                }
            }
        } else {
            monitor.log("copying " + source.getPath(), true);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(new File(destDir, source.getName()))) {
                copy(in, out);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
