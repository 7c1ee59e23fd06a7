/*
 * Holds a project's list of custom code entries (single files, directories and archives), saves
 * them to XML and builds class loaders over them. Each loader's class path starts with a temporary
 * jar holding the packed single class files, plus directories in the installed variant, followed
 * by the paths of the remaining entries. Two loaders are cached, one for each variant. Each loader
 * keeps cloned handlers, so later edits to the live list are detected by comparison and trigger a
 * rebuild. Flushing drops both caches, clears bean introspection caches and notifies installer
 * settings listeners.
 */
package com.install4j.actions;

import com.common.ProgressLog;
import com.framework.config.ConfigBase;
import com.framework.beans.InstallerContext2;
import com.framework.config.entries.CustomCodeHandler;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.zip.ZipArchiveWriter;
import com.common.util.FileChecksum;
import com.install4j.archive.files.FileSelector;
import com.install4j.archive.files.FileTreeWalker;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.config.InstallerSettings;
import com.install4j.config.Project;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.installer.customcode.CustomCodeEntryList;
import com.install4j.io.FileUtil2;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.jdom.Element;

public class CustomCodeConfig extends ConfigBase {
    public static final String ELEMENTS_TAG = "elements";
    private static final String CUSTOM_CODE_TAG = "customCode";
    private static final String FILE_TAG = "file";
    private static final String DIRECTORY_TAG = "directory";
    private static final String ARCHIVE_TAG = "archive";
    public static final String USE_INSTALLED_FILES_TAG = "useInstalledFiles";

    /**
     * Saved and loaded together with the handlers and shown in the HTML summary.
     */
    private boolean useInstalledFiles = false;

    /**
     * The live, mutable list handed out by getHandlers. Both cached loaders compare their own
     * snapshot against it.
     */
    private List<CustomCodeHandler> handlers = new ArrayList<CustomCodeHandler>();

    /**
     * Loader for the non-installed variant, created lazily by getClassLoader and dropped by
     * flushClassLoaders.
     */
    private CustomClassLoader classLoader;
    /**
     * Loader built for installed files, in which directories are packed into the jar instead of
     * added as class path entries.
     */
    private CustomClassLoader installedClassLoader;
    /**
     * Guards flushClassLoaders against re-entry while a flush is in progress.
     */
    private boolean flushing;

    public CustomCodeConfig(InstallerContext2 project) {
        super(project);
    }

    public boolean isUseInstalledFiles() {
        return useInstalledFiles;
    }

    /**
     * Fires the change with the old and new values before storing the new one, so listeners see
     * both. The cached loaders are not rebuilt here.
     */
    public void setUseInstalledFiles(boolean useInstalledFiles) {
        fireBooleanChanged(USE_INSTALLED_FILES_TAG, this.useInstalledFiles, useInstalledFiles);
        this.useInstalledFiles = useInstalledFiles;
    }

    public List<CustomCodeHandler> getHandlers() {
        return handlers;
    }

    public synchronized void clearInstalledClassLoader() {
        installedClassLoader = null;
    }

    /**
     * Rebuilds only when no loader is cached or when the handler list no longer equals the
     * loader's snapshot. Unlike getClassLoader, it flushes nothing and leaves the thread's context
     * loader alone.
     */
    public synchronized CustomClassLoader getInstalledClassLoader() {
        if (installedClassLoader == null || !installedClassLoader.hasSameHandlers(handlers)) {
            installedClassLoader = new CustomClassLoader(handlers, true);
        }
        return installedClassLoader;
    }

    /**
     * First flushes if the cached loader's snapshot differs from the live handlers, then creates a
     * loader if none is cached. On every call the result is also set as the calling thread's
     * context class loader, so lookups through the context loader see the custom code.
     */
    public synchronized CustomClassLoader getClassLoader() {
        ensureClassLoaderCurrent();
        if (classLoader == null) {
            classLoader = new CustomClassLoader(handlers, false);
        }
        Thread.currentThread().setContextClassLoader(classLoader);
        return classLoader;
    }

    public static class CustomClassLoader extends URLClassLoader {
        /**
         * Shared by all loaders and incremented only through the synchronized nextLoaderId, so
         * loaders built concurrently still get distinct ids 1, 2, 3 and so on.
         */
        private static int instanceCount = 0;

        private static synchronized int nextLoaderId() {
            return ++instanceCount;
        }

        private List<CustomCodeHandler> handlers;
        private int loaderId = nextLoaderId();

        /**
         * Order matters: the packed jar, if any, comes first, then one URL per remaining handler
         * in list order. File handlers are always skipped because they are in the jar. Directory
         * handlers are skipped only in the installed variant. A malformed URL drops just that one
         * entry.
         */
        private static URL[] buildClassPath(List<CustomCodeHandler> handlers, boolean useInstalledFiles) {
            List<URL> urlList = new ArrayList<URL>(handlers.size());
            File jarFile = packageClassesToJar(handlers, useInstalledFiles);
            if (jarFile != null) {
                try {
                    urlList.add(jarFile.toURL());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            for (CustomCodeHandler handler : handlers) {
                try {
                    if (handler instanceof FileHandler || (useInstalledFiles && handler instanceof DirectoryHandler)) {
                        continue;
                    }
                    urlList.add(FileChecksum.resolveFile(handler.getPath(true), (Project) handler.getProject()).toURL());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            return urlList.toArray(new URL[urlList.size()]);
        }

        // Packs single class files (and directories, for installed files) into a temporary jar
        private static File packageClassesToJar(List<CustomCodeHandler> handlers, boolean useInstalledFiles) {
            // Progress messages produced while copying are discarded.
            ProgressLog progressLog = new ProgressLog() {
                public void setTitle(String title) {
                }

                public void setStatus(String status) {
                }

                public void reset() {
                }

                public void setProgress(String status, float progress) {
                }

                public void logMessage(String s, boolean isProgress) {
                }
            };
            File tempDirectory = null;
            try {
                // The jar is created empty in the default temp directory and deleted at JVM exit.
                // A sibling "<jar>.dir" folder stages the class files and is removed in the
                // finally block whatever happens.
                File jarFile = File.createTempFile("i4j", ".jar", null);
                jarFile.deleteOnExit();
                tempDirectory = new File(jarFile.getAbsolutePath() + ".dir");
                tempDirectory.mkdir();
                for (CustomCodeHandler handler : handlers) {
                    try {
                        // An IOException on one file is printed, and the remaining files are still
                        // copied.
                        if (handler instanceof FileHandler) {
                            File file = FileChecksum.resolveFile(handler.getPath(true), (Project) handler.getProject());
                            copyCustomCodeFile(file, tempDirectory, progressLog);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                ArchiveListener.Cancellable cancellable = new ArchiveListener.Cancellable() {
                    public boolean isCancelled() {
                        return false;
                    }
                };
                ZipArchiveWriter writer = new ZipArchiveWriter(jarFile, 0, 0, null, null, null);
                FileSelector fileSelector = new FileSelector() {
                    @Override
                    public int getPriority(File file) {
                        return 0;
                    }
                };
                String baseDir = "";
                // Staged files are written at the jar root with '/' separators. The selector gives
                // every file the same priority, and the walk can never be cancelled.
                FileTreeWalker.walkFiles(writer, tempDirectory, baseDir, true, fileSelector, cancellable, '/');
                // Directory contents are written straight from their resolved location, also
                // relative to the jar root.
                if (useInstalledFiles) {
                    for (CustomCodeHandler handler : handlers) {
                        if (handler instanceof DirectoryHandler) {
                            File dir = FileChecksum.resolveFile(handler.getPath(true), (Project) handler.getProject());
                            FileTreeWalker.walkFiles(writer, dir, baseDir, true, fileSelector, cancellable, '/');
                        }
                    }
                }
                writer.onFinish();
                // An empty jar is not returned. So when there are no file handlers, and no
                // directory content in the installed variant, buildClassPath adds no jar URL.
                // Errors also lead to null.
                if (writer.entryCount() > 0) {
                    return jarFile;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            } finally {
                if (tempDirectory != null) {
                    FileUtil2.deleteRecursively(tempDirectory);
                }
            }
            return null;
        }

        public CustomClassLoader(List<CustomCodeHandler> handlers, boolean useInstalledFiles) {
            // The class path is built, which packs the jar, before the handlers are copied.
            super(buildClassPath(handlers, useInstalledFiles));
            // Clones are stored so that later edits to the live handlers make hasSameHandlers
            // return false.
            this.handlers = copyHandlers(handlers);
        }

        public int getLoaderId() {
            return loaderId;
        }

        /**
         * Uses List.equals, which compares element by element in order, so a reordered list counts
         * as different.
         */
        public boolean hasSameHandlers(List<CustomCodeHandler> otherHandlers) {
            return this.handlers.equals(otherHandlers);
        }

        private List<CustomCodeHandler> copyHandlers(List<CustomCodeHandler> oldHandlers) {
            List<CustomCodeHandler> copies = new ArrayList<CustomCodeHandler>(oldHandlers.size());
            for (CustomCodeHandler handler : oldHandlers) {
                copies.add((CustomCodeHandler) handler.clone());
            }
            return copies;
        }
    }

    /**
     * If called again on the same thread while a flush is running, it returns at once, because
     * synchronized is reentrant; this covers calls from a listener reached through
     * fireBeanChanged. The caches are cleared before listeners are notified, so a loader requested
     * during notification is freshly built.
     */
    public synchronized void flushClassLoaders() {
        if (flushing) {
            return;
        }
        flushing = true;
        try {
            InstallerSettings installerSettings = ((Project) this.getProject()).getInstallerSettings();
            installerSettings.hasCustomCode();
            // Clears the java.beans introspection caches, which may hold bean info for classes
            // from the discarded loaders.
            Introspector.flushCaches();
            classLoader = null;
            installedClassLoader = null;
            installerSettings.fireBeanChanged();
        } finally {
            flushing = false;
        }
    }

    /**
     * Only the non-installed loader is checked here; getInstalledClassLoader checks its own loader
     * for staleness.
     */
    public void ensureClassLoaderCurrent() {
        if (classLoader != null && !classLoader.hasSameHandlers(handlers)) {
            flushClassLoaders();
        }
    }

    public void saveToXml(Element parent) {
        Element rootElement = new Element(CUSTOM_CODE_TAG);
        writeBoolean(rootElement, USE_INSTALLED_FILES_TAG, useInstalledFiles);
        for (CustomCodeHandler handler : handlers) {
            handler.saveToXml(rootElement);
        }
        parent.addContent(rootElement);
    }

    /**
     * The list is emptied even when there is no customCode element, which leaves no handlers.
     * Child elements with unrecognised names are skipped.
     */
    public void loadFromXml(Element parent) {
        handlers.clear();
        Element rootElement = parent.getChild(CUSTOM_CODE_TAG);
        if (rootElement != null) {
            loadUseInstalledFiles(rootElement);
            for (Object o : rootElement.getChildren()) {
                Element element = (Element) o;
                CustomCodeHandler handler = createHandler(element);
                if (handler != null) {
                    handlers.add(handler);
                }
            }
        }
    }

    public void loadUseInstalledFiles(Element rootElement) {
        // The current value is kept as the default when the element holds none.
        useInstalledFiles = readBoolean(rootElement, USE_INSTALLED_FILES_TAG, useInstalledFiles);
    }

    /**
     * The element names "file", "directory" and "archive" select the handler type. Any other name
     * returns null without reading the element.
     */
    private CustomCodeHandler createHandler(Element element) {
        String name = element.getName();
        CustomCodeHandler handler = null;
        if (name.equals(FILE_TAG)) {
            handler = new FileHandler(getProject());
        } else if (name.equals(DIRECTORY_TAG)) {
            handler = new DirectoryHandler(getProject());
        } else if (name.equals(ARCHIVE_TAG)) {
            handler = new ArchiveHandler(getProject());
        }
        if (handler != null) {
            handler.loadFromXml(element);
        }
        return handler;
    }

    /**
     * Takes each handler's unresolved path, maps it from the old base directory to the new one and
     * stores the result as the handler's file.
     */
    public void replaceFilePrefix(File originalBaseDirectory, File newBaseDirectory) {
        for (CustomCodeHandler handler : handlers) {
            File file = new File(Project.resolvePath(handler.getPath(false), originalBaseDirectory, newBaseDirectory));
            handler.setFile(file);
        }
    }

    // Places a class file under its package directory and copies its inner classes along
    public static void copyCustomCodeFile(File file, File targetDir, ProgressLog progressLog) throws IOException {
        // Files that do not end in ".class" go straight to the final copy into targetDir.
        String fileName = file.getName();
        if (fileName.toLowerCase().endsWith(".class")) {
            try {
                ClassFile classFile = ClassFileReader.readFromFile(file);
                // For example, class pkg.sub.Tool gives "pkg/sub/Tool", so relPath is "pkg/sub"
                // and the file goes to targetDir/pkg/sub. A class in the default package has no
                // '/' and stays in targetDir.
                String thisClassName = classFile.getThisClassName().replace('.', '/');
                int ix = thisClassName.indexOf('/');
                if (ix > 0) {
                    String relPath = thisClassName.substring(0, thisClassName.lastIndexOf('/'));
                    progressLog.logMessage("root path for this class is " + relPath, true);
                    targetDir = new File(targetDir, relPath);
                    targetDir.mkdirs();
                }
            } catch (InvalidByteCodeException e) {
                progressLog.logMessage(MessageFormatter.wrapHighlight("[WARNING] " + file.getAbsolutePath() + " is not a valid class file. It will not be added to the custom code jar file."), false);
            }

            // Strips the six characters of ".class" and appends '$'. "Tool.class" gives "Tool$",
            // which matches sibling files such as "Tool$1.class" and "Tool$Inner.class".
            String prefix = fileName.substring(0, fileName.length() - 6) + "$";
            File parentDir = file.getParentFile();
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File innerFile = files[i];
                    if (!innerFile.isDirectory() && innerFile.getName().startsWith(prefix)) {
                        progressLog.logMessage("found inner class " + innerFile.getName(), true);
                        FileUtil2.copyFile(innerFile, new File(targetDir, innerFile.getName()));
                    }
                }
            }
        }
        // The class itself is copied last, into the same directory as its inner classes.
        FileUtil2.copyFile(file, new File(targetDir, fileName));
    }

    public void writeHtmlSummary(PrintWriter wr) {
        HtmlReportExporter.writeKeyValueArray(wr, new String[][]{
                {"Custom code", buildHtmlSummary()},
                {"Use installed JAR files where possible", HtmlReportExporter.formatBoolean(useInstalledFiles)},
        });
    }

    /**
     * Renders each handler as a list item followed by two line breaks and returns the HTML as a
     * string.
     */
    private String buildHtmlSummary() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        HtmlReportExporter.writeListItems(pw, handlers, new CustomCodeEntryList.EntryRenderer());
        pw.print("<br /><br />");
        pw.flush();
        return sw.toString();
    }

    /**
     * Returns false for an empty list or one holding only archive handlers.
     */
    public boolean hasFileOrDirectoryHandlers() {
        for (CustomCodeHandler customCodeHandler : handlers) {
            if (customCodeHandler instanceof FileHandler) {
                return true;
            }
            if (customCodeHandler instanceof DirectoryHandler) {
                return true;
            }
        }
        return false;
    }

    public static class FileHandler extends CustomCodeHandler {
        public FileHandler(InstallerContext2 project) {
            super(project, FILE_TAG);
        }
    }

    public static class DirectoryHandler extends CustomCodeHandler {
        public DirectoryHandler(InstallerContext2 project) {
            super(project, DIRECTORY_TAG);
        }
    }

    public static class ArchiveHandler extends CustomCodeHandler {
        public ArchiveHandler(InstallerContext2 project) {
            super(project, ARCHIVE_TAG);
        }
    }
}
