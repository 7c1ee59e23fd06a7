/*
 * Keeps an ordered list of code entries (single files, directories and archives) plus a
 * useInstalledFiles flag, stores both in a customCode XML element, and builds a URLClassLoader
 * over the entries. getClassLoader first calls refreshClassLoader, which compares the live list
 * with the snapshot held by the current loader. On a mismatch, reloadClassLoader drops the loader,
 * flushes the bean introspection caches and notifies the platform settings. A fresh loader is then
 * built from the current entries. Its URLs are a temporary jar holding every single-file entry,
 * with class files placed under their package path together with their inner classes, followed by
 * each directory or archive path.
 */
package com.install4j.beans;

import com.core.model.AbstractModel;
import com.framework.config.ConfigContext;
import com.core.model.parts.CodeEntry;
import com.common.ProgressLogger;
import com.toolkit.common.io.FileOps;
import com.install4j.archive.MediaWriter;
import com.install4j.build.jar.JarWriter;
import com.install4j.config.InstallerConfig;
import com.install4j.config.Project;
import com.install4j.gui.HtmlReportWriter;
import com.install4j.gui.views.installer.renderers.CellRenderers;
import com.install4j.media.MediaBuilder;
import com.install4j.packaging.DirectoryWalker;
import com.install4j.packaging.FileRanker;
import com.install4j.packaging.Messages;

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

public class CustomCodeConfig extends AbstractModel {
    public static final String ELEMENTS = "elements";
    private static final String CUSTOM_CODE = "customCode";
    private static final String FILE_TYPE = "file";
    private static final String DIRECTORY_TYPE = "directory";
    private static final String ARCHIVE_TYPE = "archive";
    public static final String USE_INSTALLED_FILES = "useInstalledFiles";

    /**
     * Persisted as part of the customCode element and shown in the HTML summary; when no
     * customCode element is loaded it keeps its previous value.
     */
    private boolean useInstalledFiles = false;

    /**
     * getEntries hands out this list itself, so callers edit it in place; refreshClassLoader
     * notices those edits by comparing against the loader's cloned snapshot.
     */
    private List<CodeEntry> entries = new ArrayList<>();
    /**
     * Null until the first getClassLoader call, and reset to null by reloadClassLoader so the next
     * getClassLoader builds a replacement.
     */
    private CustomClassLoader classLoader;
    /**
     * Set only inside reloadClassLoader's try block and cleared in its finally block, so a nested
     * call made while it runs returns immediately.
     */
    private boolean flushing;

    public CustomCodeConfig(ConfigContext context) {
        super(context);
    }

    public boolean isUseInstalledFiles() {
        return useInstalledFiles;
    }

    public void setUseInstalledFiles(boolean b) {
        // The event is fired before the field changes, so listeners get the old and new values as
        // arguments while the field still holds the old one.
        fireBooleanChange(USE_INSTALLED_FILES, useInstalledFiles, b);
        this.useInstalledFiles = b;
    }

    public List<CodeEntry> getEntries() {
        return entries;
    }

    /**
     * Besides returning the loader, every call installs it as the calling thread's context class
     * loader, and a changed entry list gets a rebuilt loader first.
     */
    public synchronized CustomClassLoader getClassLoader() {
        refreshClassLoader();

        // Reached on the first call or after a reload. Construction builds a new temporary jar
        // from the file entries each time.
        if (classLoader ==null) {
            classLoader = new CustomClassLoader(entries);
        }

        Thread.currentThread().setContextClassLoader(classLoader);
        return classLoader;
    }

    public synchronized void reloadClassLoader() {
        // guard against reentrant calls
        if (flushing) {
            return;
        }
        flushing = true;
        try {
            // Requires the context to be a Project; otherwise the cast throws ClassCastException.
            InstallerConfig settings =((Project)getContext()).getPlatformSettings();
            settings.hasAnyChanges();
            // Clears the BeanInfo that Introspector cached, so bean metadata from classes of the
            // discarded loader is not served again.
            Introspector.flushCaches();
            classLoader = null;
            // Listeners are notified only after the loader field is null, so a listener that calls
            // getClassLoader gets a rebuilt loader.
            settings.fireScreenChanged();
        } finally {
            flushing = false;
        }
    }

    public void refreshClassLoader() {
        // Nothing happens while no loader exists yet. The comparison is List.equals, so order and
        // CodeEntry.equals decide whether a reload occurs.
        if (classLoader != null && !classLoader.hasSameEntries(entries)) {
            reloadClassLoader();
        }
    }

    @Override
    public void saveToXml(Element parentElement) {
        Element customCodeElement = new Element(CUSTOM_CODE);
        writeBoolean(customCodeElement, USE_INSTALLED_FILES, useInstalledFiles);
        // Entries are written in list order as children of customCode, and loadFromXml reads them
        // back in the same order.
        for (CodeEntry codeEntry : entries) {
            codeEntry.saveToXml(customCodeElement);
        }
        parentElement.addContent(customCodeElement);
    }

    @Override
    public void loadFromXml(Element e) {
        // Clearing first means a missing customCode element leaves the list empty rather than
        // keeping the old entries.
        entries.clear();
        Element elementsParentElement = e.getChild(CUSTOM_CODE);
        if (elementsParentElement != null) {
            readUseInstalledFiles(elementsParentElement);
            for (Element element : (List<Element>)elementsParentElement.getChildren()) {
                // Child elements whose names createEntry does not recognise give null and are
                // dropped silently.
                CodeEntry codeEntry = createEntry(element);
                if (codeEntry != null) {
                    entries.add(codeEntry);
                }
            }
        }
    }

    public void readUseInstalledFiles(Element e) {
        useInstalledFiles = readBoolean(e, USE_INSTALLED_FILES, useInstalledFiles);
    }

    /**
     * Maps the element name to an entry type, for example "directory" to DirectoryEntry, which
     * then reads its own content from the element. Any other name returns null without reading.
     */
    private CodeEntry createEntry(Element element) {
        String name = element.getName();
        CodeEntry codeEntry = null;
        if (name.equals(FILE_TYPE)) {
            codeEntry = new FileEntry(getContext());
        } else if (name.equals(DIRECTORY_TYPE)) {
            codeEntry = new DirectoryEntry(getContext());
        } else if (name.equals(ARCHIVE_TYPE)) {
            codeEntry = new ArchiveEntry(getContext());
        }

        if (codeEntry != null) {
            codeEntry.loadFromXml(element);
        }

        return codeEntry;
    }

    public void relocateEntries(File oldInstallerBaseFile, File newInstallerBaseFile) {
        for (CodeEntry codeEntry : entries) {
            // Each entry's unresolved path (getPath(false)) is rewritten by Project.resolvePath
            // from the old installer base to the new one.
            codeEntry.setPath(Project.resolvePath(codeEntry.getPath(false), oldInstallerBaseFile, newInstallerBaseFile));
        }
    }

    /**
     * Loads from a temporary jar of the single-file entries first, then from the directory and
     * archive entries. It keeps a cloned copy of the entries it was built from, so staleness can
     * be detected later.
     */
    public static class CustomClassLoader extends URLClassLoader {
        private static int instanceCounter = 0;
        private List<CodeEntry> entries;
        /**
         * Ids come from a shared static counter behind a synchronized method, so they are unique
         * and increase from 1 across all instances.
         */
        private int id = nextId();

        private static synchronized int nextId() {
            return ++instanceCounter;
        }

        private static URL[] toUrls(List<CodeEntry> entryList) {
            List<URL> urls = new ArrayList<URL>(entryList.size());

            // Null when no file entry produced content or the jar could not be built. In that case
            // only directory and archive URLs are used.
            File file = buildJarFile(entryList);
            if (file != null) {
                try {
                    // The jar URL is added before any directory or archive URL. URLClassLoader
                    // searches in that order, so classes from single-file entries win over
                    // same-named ones elsewhere.
                    urls.add(file.toURL());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            for (CodeEntry codeEntry : entryList) {
                try {
                    // File entries are skipped here because their content is already in the jar. A
                    // path that cannot become a URL is printed and left out.
                    if (!(codeEntry instanceof FileEntry)) {
                        File resolvedFile = MediaBuilder.resolveFile(codeEntry.getPath(true), (Project)codeEntry.getContext());
                        urls.add(resolvedFile.toURL());
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            return urls.toArray(new URL[urls.size()]);
        }

        private static File buildJarFile(List<CodeEntry> entryList) {
            // Swallows every message, so logging from copyClassFile and JarWriter goes nowhere.
            ProgressLogger progressLogger = new ProgressLogger() {
                public void log(String message, boolean verboseMessage) {
                }

                public void setProgress(String text, float fraction) {
                }

                public void logStep(String stepInfo) {
                }

                public void logDetail(String detailInfo) {
                }

                public void finish() {
                }
            };
            try {
                // The jar lives in the default temp directory and is marked for deletion at JVM
                // exit. The staging directory is a sibling with ".dir" appended to the jar's path.
                File tempJarFile = File.createTempFile("i4j", ".jar",null);
                tempJarFile.deleteOnExit();
                File tempDir = new File(tempJarFile.getAbsolutePath() + ".dir");
                tempDir.mkdir();
                for (CodeEntry codeEntry : entryList) {
                    try {
                        // Only file entries are staged. An IOException skips that entry and the
                        // loop continues with the rest.
                        if (codeEntry instanceof FileEntry) {
                            File resolvedFile = MediaBuilder.resolveFile(codeEntry.getPath(true), (Project)codeEntry.getContext());
                            CustomCodeConfig.copyClassFile(resolvedFile, tempDir, progressLogger);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Nothing staged means there is no jar to build, so the staging directory is
                // removed and null is returned.
                if (tempDir.listFiles().length == 0) {
                    tempDir.delete();
                    return null;
                }

                // Never reports cancellation, so the jar build always runs to the end.
                MediaWriter.Progress cancelCheck = new MediaWriter.Progress() {
                    public boolean isCancelled() {
                        return false;
                    }
                };

                JarWriter jarWriter = new JarWriter(tempJarFile, 0, 0, cancelCheck, progressLogger, null);
                // Adds everything under the staging directory with an empty path prefix and '/'
                // separators, ranking every file 0.
                DirectoryWalker.addFiles(jarWriter, tempDir, "", true, new FileRanker() {
                    public int rank(File file) {
                        return 0;
                    }
                }, cancelCheck, '/');
                jarWriter.build();
                // Only the staging directory is deleted; the built jar stays on disk because the
                // loader reads from it.
                FileOps.deleteRecursively(tempDir);
                return tempJarFile;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        public CustomClassLoader(List<CodeEntry> l) {
            // toUrls has to run inside the super call, before any field exists. The entries are
            // then cloned one by one so later edits to the live list don't change the snapshot.
            super(toUrls(l));
            entries = copyEntries(l);
        }

        public int getId() {
            return id;
        }

        public boolean hasSameEntries(List<CodeEntry> l) {
            // True only for the same size with pairwise equal entries in the same order.
            return entries.equals(l);
        }

        private List<CodeEntry> copyEntries(List<CodeEntry> l) {
            List<CodeEntry> copy = new ArrayList<>(l.size());
            for (CodeEntry codeEntry : l) {
                copy.add((CodeEntry)codeEntry.clone());
            }
            return copy;
        }
    }

    /**
     * The three entry classes differ only in the type constant passed up, the same constant
     * createEntry matches against element names.
     */
    public static class FileEntry extends CodeEntry {
        public FileEntry(ConfigContext context) {
            super(context, FILE_TYPE);
        }
    }

    public static class DirectoryEntry extends CodeEntry {
        public DirectoryEntry(ConfigContext context) {
            super(context, DIRECTORY_TYPE);
        }
    }

    public static class ArchiveEntry extends CodeEntry {
        public ArchiveEntry(ConfigContext context) {
            super(context, ARCHIVE_TYPE);
        }
    }

    /**
     * Class files are placed under destDir by package, and their sibling inner-class files are
     * copied alongside. Any other file goes straight into destDir. For class com.acme.Foo, the
     * path "com/acme/Foo" is cut to "com/acme", and Foo.class lands in destDir/com/acme.
     */
    public static void copyClassFile(File sourceFile, File destDir, ProgressLogger progressLogger) throws IOException {
        String fileName = sourceFile.getName();
        if (fileName.toLowerCase().endsWith(".class")) {
            try {
                ClassFile classFile = ClassFileReader.readFromFile(sourceFile);
                String classRootPath = classFile.getThisClassName().replace('.', '/');
                // A class in the default package has no slash, so it stays at destDir's root.
                if (classRootPath.indexOf('/') > 0) {
                    classRootPath = classRootPath.substring(0, classRootPath.lastIndexOf('/'));
                    progressLogger.log("root path for this class is " + classRootPath, true);
                    destDir = new File(destDir, classRootPath);
                    destDir.mkdirs();
                }
            } catch (InvalidByteCodeException e) {
                progressLogger.log(Messages.wrapHeading(
                        "[WARNING] " + sourceFile.getAbsolutePath() + " is not a valid class file. " +
                        "It will not be added to the custom code jar file."), false);
            }
            // Strips the 6-character ".class" and appends "$": "Foo.class" gives "Foo$", which
            // matches "Foo$1.class" and "Foo$Bar.class" in the same directory.
            String rootPart = fileName.substring(0, fileName.length()-6) + "$";
            // listFiles returns null when the directory cannot be listed; the guard then skips the
            // inner-class search.
            File[] files = sourceFile.getParentFile().listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        String curFileName = file.getName();
                        if (curFileName.startsWith(rootPart)) {
                            progressLogger.log("found inner class " + curFileName, true);
                            FileOps.copyFile(file, new File(destDir, curFileName));
                        }
                    }
                }
            }
        }
        // Runs for every source file, class or not, after any inner classes have been copied.
        FileOps.copyFile(sourceFile, new File(destDir, fileName));
    }

    public void printSummary(java.io.PrintWriter out) {
        HtmlReportWriter.writeKeyValueRows(out, new String[][] {
            {"Custom code",summaryText()},
            {"Use installed JAR files where possible",HtmlReportWriter.checkMarkHtml(useInstalledFiles)}});
    }

    /**
     * Renders the entries as an HTML list into a string so it fits one table cell, followed by two
     * line breaks.
     */
    private String summaryText() {
        StringWriter stringWriter = new StringWriter();
        java.io.PrintWriter out = new PrintWriter(stringWriter);

        HtmlReportWriter.writeList(out, entries, new CellRenderers.EntryRenderer());
        out.print("<br /><br />");

        out.flush();
        return stringWriter.toString();
    }
}
