package com.melmedor.config.classpath;

import com.melmedor.config.PathType;
import com.welneria.internal.classpath.ClassEntry;
import com.welneria.internal.classpath.ClassEntryFilter;
import com.welneria.internal.classpath.Condition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Builds a searchable container from class path or module path entries (jar files and directories).
 */
public interface ClasspathContainerBuilder {
    /**
     * The file an entry location stands for.
     */
    File resolveEntry(String location);

    default ClasspathContainer build(PathType pathType, List<String> locations) {
        List<File> files = new ArrayList<>();
        for (String location : locations) {
            files.add(resolveEntry(location));
        }
        return new ClasspathContainer(pathType, files);
    }

    class ClasspathContainer {
        private final PathType pathType;
        private final List<File> files;

        public ClasspathContainer(PathType pathType, List<File> files) {
            this.pathType = pathType;
            this.files = files;
        }

        public PathType getPathType() {
            return pathType;
        }

        /**
         * The class entries the filter accepts, in path order; the search ends early once stop is true.
         */
        public List<ClassEntry> findEntries(ClassEntryFilter filter, Condition stop) {
            List<ClassEntry> result = new ArrayList<>();
            for (File file : files) {
                if (stop.test()) {
                    break;
                }
                if (file.isDirectory()) {
                    addDirectoryEntries(file.toPath(), filter, result);
                } else if (file.isFile()) {
                    addArchiveEntries(file, filter, result);
                }
            }
            return result;
        }

        private static void addDirectoryEntries(Path root, ClassEntryFilter filter, List<ClassEntry> result) {
            try (Stream<Path> paths = Files.walk(root)) {
                paths.filter(path -> path.toString().endsWith(".class")).forEach(path -> {
                    String name = root.relativize(path).toString().replace(File.separatorChar, '.');
                    ClassEntry entry = new ClassEntry(name.substring(0, name.length() - 6), () -> open(path.toFile()));
                    if (filter.accept(entry)) {
                        result.add(entry);
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static void addArchiveEntries(File file, ClassEntryFilter filter, List<ClassEntry> result) {
            try (ZipFile zipFile = new ZipFile(file)) {
                for (ZipEntry zipEntry : java.util.Collections.list(zipFile.entries())) {
                    String name = zipEntry.getName();
                    if (!name.endsWith(".class")) {
                        continue;
                    }
                    String entryName = zipEntry.getName();
                    ClassEntry entry = new ClassEntry(name.substring(0, name.length() - 6).replace('/', '.'), () -> openEntry(file, entryName));
                    if (filter.accept(entry)) {
                        result.add(entry);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static InputStream open(File file) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static InputStream openEntry(File file, String entryName) {
            try {
                ZipFile zipFile = new ZipFile(file);
                InputStream in;
                try {
                    in = zipFile.getInputStream(zipFile.getEntry(entryName));
                } catch (IOException | RuntimeException e) {
                    zipFile.close();
                    throw e;
                }
                return new java.io.FilterInputStream(in) {
                    public void close() throws IOException {
                        super.close();
                        zipFile.close();
                    }
                };
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
