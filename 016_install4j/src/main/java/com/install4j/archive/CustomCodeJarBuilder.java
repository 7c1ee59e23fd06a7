/*
 * Collects a project's custom code and resources for the installer into a "custom" directory under
 * the current media directory, then zips that directory into user.jar in the build's temporary
 * directory. build runs the steps in a fixed order. First, configured entries are extracted or
 * copied into the custom directory, except archives, which go to a "user" subdirectory of the temp
 * dir. Next, the default-language messages and an optional launchers.xml are written to the temp
 * dir, and the bundle builder prepares its bundle. Only then is the custom directory zipped, so
 * everything earlier steps placed there ends up in the jar.
 */
package com.install4j.archive;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welrovan.base.PathResolver;
import com.core.config.ErrorReporter;
import com.install4j.config.LanguageManager;
import com.welrovan.config.model.ClasspathItem;
import com.welneria.framework.io.FileUtils;
import com.welneria.framework.util.XmlUtils;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.archive.BuildContext;
import com.install4j.build.bundle.BundleBuilder;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectElement;
import com.install4j.config.applications.ApplicationEntry;
import com.install4j.config.app.CustomCodeEntries;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.util.VersionCheck;
import com.install4j.zip.ZipArchiveWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class CustomCodeJarBuilder {
    /**
     * When set, installed archives are not moved into the temp dir. The flag is also passed on to
     * the bundle builder.
     */
    private boolean forceRebuild;
    /**
     * When set, jars are taken in their packed form and stored with ".pack" appended to their
     * name.
     */
    private boolean packJars;
    private MediaBuilder2 context;
    private ProjectConfig project;
    private BundleBuilder bundleBuilder;
    private Bitness bitness;
    private File customDir;

    public CustomCodeJarBuilder(boolean forceRebuild, boolean packJars, Bitness bitness, MediaBuilder2 context, BundleBuilder bundleBuilder) {
        this.forceRebuild = forceRebuild;
        this.packJars = packJars;
        this.bitness = bitness;
        this.context = context;
        project = context.getProject();
        this.bundleBuilder = bundleBuilder;
        // Created up front so that every later extraction and copy step can write into it without
        // checking first.
        customDir = new File(context.getCurrentMediaDir(), "custom");
        customDir.mkdirs();
    }

    protected final File getCustomDir() {
        return customDir;
    }

    /**
     * The JDOM exception from bundle preparation is wrapped in a BuildException, so callers see a
     * single build failure type. Zipping comes last because it packs whatever the earlier steps
     * left in the custom directory.
     */
    public void build(File tmpDir, Map<File, BuildContext.InstalledArchive> entryToArch, List<OptionalFile> auxiliaryFiles, List<ApplicationEntry> auxiliaryShortcuts) throws IOException, InterruptedException, BuildException {
        addCustomEntries(tmpDir, entryToArch);
        copyMessages(tmpDir);
        writeLaunchersXml(tmpDir, auxiliaryFiles, auxiliaryShortcuts);
        try {
            bundleBuilder.prepareBundle(tmpDir, getCustomDir(), forceRebuild, bitness);
        } catch (JDOMException e) {
            throw new BuildException(e);
        }

        zipCustomJar(tmpDir);
    }

    /**
     * Writes launchers.xml only when at least one shortcut asks for launcher integration.
     * Otherwise no file is created, even if launcher files exist. Launcher files marked as
     * excluded are dropped before matching.
     */
    private void writeLaunchersXml(File tmpDir, List<OptionalFile> auxiliaryFiles, List<ApplicationEntry> auxiliaryShortcuts) throws IOException {
        List<OptionalFile> launcherFiles = new ArrayList<OptionalFile>();
        List<ApplicationEntry> launcherShortcuts = new ArrayList<ApplicationEntry>();
        for (OptionalFile f : auxiliaryFiles) {
            if (!f.isExcluded()) {
                launcherFiles.add(f);
            }
        }
        boolean found = false;
        for (ApplicationEntry pse : auxiliaryShortcuts) {
            if (pse.isLauncherIntegration()) {
                found = true;
                launcherShortcuts.add(pse);
            }
        }
        if (found) {
            Element root = new Element("launcherIntegrations");
            addLauncherElements(root, launcherFiles, launcherShortcuts);
            Document doc = new Document(root);
            File f = new File(tmpDir, "launchers.xml");
            XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(f);
                xmlOutputter.output(doc, fout);
                fout.close();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * A shortcut targets a launcher file when it is for all launchers, or when it has the same
     * owner project object (compared by identity) and lists the file's id among its launcher ids.
     * Launcher files with no matching shortcut get no element, so the root can end up empty.
     */
    private void addLauncherElements(Element root, List<OptionalFile> launcherFiles, List<ApplicationEntry> launcherShortcuts) throws IOException {
        for (OptionalFile f : launcherFiles) {
            String id = f.getId();
            List<ApplicationEntry> matchingShortcuts = new ArrayList<ApplicationEntry>();
            for (ApplicationEntry pse : launcherShortcuts) {
                if (pse.isForAllLaunchers() || (pse.getOwnerProject() == f.getOwnerProject() && pse.getLauncherIds().contains(id))) {
                    matchingShortcuts.add(pse);
                }
            }
            if (!matchingShortcuts.isEmpty()) {
                addLauncherElement(root, f, matchingShortcuts);
            }
        }
    }

    /**
     * Emits one launcher element with one application element per matching shortcut. Ids go
     * through getLauncherId, so entries coming from different projects stay distinct.
     */
    private void addLauncherElement(Element root, OptionalFile f, List<ApplicationEntry> matchingShortcuts) throws IOException {
        Element launcherElement = new Element("launcher");
        XmlUtils.setAttribute(launcherElement, "id", getLauncherId(f));
        for (ApplicationEntry pse : matchingShortcuts) {
            Element applicationElement = new Element("application");
            XmlUtils.setAttribute(applicationElement, "id", getLauncherId(pse));
            XmlUtils.setAttribute(applicationElement, "launchMode", pse.getLaunchMode());
            XmlUtils.setAttribute(applicationElement, "launchInNewProcess", pse.isLaunchInNewProcess());
            XmlUtils.setAttribute(applicationElement, "launchSchedule", pse.getLaunchSchedule());
            launcherElement.addContent(applicationElement);
        }
        root.addContent(launcherElement);
    }

    // ids of elements from other projects are prefixed with that project's application id
    private String getLauncherId(ProjectElement file) {
        String id = file.getId();
        ProjectConfig pf = file.getOwnerProject();
        if (pf == project) {
            return id;
        }
        // For example, id "12" owned by another project whose application id is "abc" yields
        // "abc:12". Ownership is compared by identity with this builder's project.
        return pf.getApplicationConfig().getApplicationId(true) + ":" + id;
    }

    /**
     * Whatever the default language code is, its language file is stored in the temp dir under the
     * fixed name MessagesDefault.
     */
    private void copyMessages(File tmpDir) throws IOException {
        LanguageManager registry = LanguageManager.getInstance();
        final String language = registry.getDefaultLanguage().getCode();
        final File source = registry.getLanguageFile(language);
        FileUtils.copyFile(source, new File(tmpDir,
                "MessagesDefault"));
    }

    /**
     * Handles the configured entries in reverse of their configured order and dispatches on entry
     * type. File entries are extracted and directory entries are copied into the custom directory.
     * Scanned-directory and archive entries are copied as archives into the temp dir. Entries of
     * any other type are skipped without a message.
     */
    private void addCustomEntries(File tmpDir, Map<File, BuildContext.InstalledArchive> entryToArch) throws IOException, InterruptedException {
        List<ClasspathItem> allEntries = new ArrayList<ClasspathItem>(project.getInstallerConfig().getCustomCode().getEntries());
        Collections.reverse(allEntries);
        // With no entries nothing is logged, and the custom directory stays empty but is still
        // zipped later.
        if (allEntries.size() == 0) {
            return;
        }
        ProgressMonitor monitor = context.getProgressMonitor();

        monitor.log("Preparing custom code & resources JAR file:", false);
        monitor.indent("  ");
        try {
            for (ClasspathItem entry : allEntries) {
                if (entry instanceof CustomCodeEntries.FileEntry) {
                    copyFileEntry(entry);
                } else if (entry instanceof CustomCodeEntries.DirEntry) {
                    createDirEntry((CustomCodeEntries.DirEntry) entry);
                } else if (entry instanceof CustomCodeEntries.ScanDirEntry) {
                    scanDirEntry(tmpDir, (CustomCodeEntries.ScanDirEntry) entry, entryToArch);
                } else if (entry instanceof CustomCodeEntries.ArchiveEntry || entry instanceof CustomCodeEntries.ExternalArchiveEntry) {
                    addArchiveEntries(tmpDir, entry, entryToArch);
                }
            }
        } finally {
            // Unindenting in finally keeps the log nesting balanced even when a copy throws.
            monitor.unindent();
        }
    }

    /**
     * Packs every file under the custom directory into user.jar with deflate at the project's
     * compression level, using an empty path prefix and '/' as separator. Large files are allowed
     * only when the Java target version is compatible with 1.7; otherwise the writer gets the hint
     * text to report. The anonymous provider returns mode 0 for every file and keeps the default
     * of including all files.
     */
    protected final void zipCustomJar(File tempDir) throws IOException, InterruptedException {
        ProgressMonitor monitor = context.getProgressMonitor();
        monitor.log("Zipping custom code & resources JAR file", false);

        File outJar = new File(tempDir, "user.jar");

        ZipArchiveWriter zipArchiveWriter = new ZipArchiveWriter(outJar, ZipEntry.DEFLATED, context.getProject().getApplicationConfig().getCompressionLevel(), context, monitor, null);
        zipArchiveWriter.setLargeFilesAllowed(VersionCheck.checkCompatible("1.7", project.getApplicationConfig().getJavaTargetVersion()));
        zipArchiveWriter.setLargeFileHint("Large file support needs a minimum java target version of 1.7.");

        LauncherWriter.addDirectory(zipArchiveWriter, customDir, "", true, new FileModeProvider() {
            @Override
            public int getMode(File file) {
                return 0;
            }
        }, context, '/');

        zipArchiveWriter.finish();
    }

    private void copyFileEntry(ClasspathItem entry) throws IOException {
        ProgressMonitor monitor = context.getProgressMonitor();
        monitor.log("file entry " + entry, true);
        monitor.indent("  ");
        try {
            // The entry is resolved against the project path, made canonical by resolveArchive,
            // and then extracted into the custom directory.
            String entryPath = entry.resolvePath(context.getProjectPath());
            File src = resolveArchive(entryPath, entry.getErrorReporter());
            CustomCodeEntries.extract(src, customDir, monitor);
        } finally {
            monitor.unindent();
        }
    }

    private void createDirEntry(CustomCodeEntries.DirEntry entry) throws IOException {
        ProgressMonitor monitor = context.getProgressMonitor();
        monitor.log("directory entry " + entry.resolvePath(context.getProjectPath()), true);
        // The path is resolved against the project path a second time; the first resolution was
        // only for the log line.
        String dirEntryPath = entry.resolvePath(context.getProjectPath());
        File entryFile = resolveArchive(dirEntryPath, entry.getErrorReporter());
        FileUtils.copyDirectory(entryFile, customDir, true);
    }

    private void scanDirEntry(File tmpDir, CustomCodeEntries.ScanDirEntry entry, Map<File, BuildContext.InstalledArchive> entryToArch) throws IOException, InterruptedException {
        ProgressMonitor monitor = context.getProgressMonitor();
        monitor.log("scan directory entry " + entry.resolvePath(context.getProjectPath()), true);

        // Each spec is joined to the entry's base directory and added like an archive entry: base
        // "/proj/lib" and spec "ext/a.jar" give "/proj/lib/ext/a.jar". A null result adds nothing.
        String[] fileSpecs = entry.getScannedFiles();
        if (fileSpecs != null) {
            for (String fileSpec : fileSpecs) {
                String baseDir = entry.resolvePath(context.getProjectPath());
                String fullSpec = new File(baseDir, fileSpec).getPath();
                addArchive(tmpDir, fullSpec, entryToArch, entry.getErrorReporter());
            }
        }
    }

    private void addArchiveEntries(File tmpDir, ClasspathItem entry, Map<File, BuildContext.InstalledArchive> entryToArch) throws IOException, InterruptedException {
        // Unlike the other entry types, archive entries resolve their path against "." rather than
        // the project path.
        addArchive(tmpDir, entry.resolvePath("."), entryToArch, entry.getErrorReporter());
    }

    /**
     * Copies one archive into tmpDir/user. The bundled runtime jars are skipped with a warning and
     * nothing is copied.
     */
    private void addArchive(File tmpDir, String spec, Map<File, BuildContext.InstalledArchive> entryToArch, ErrorReporter errorHandler) throws IOException, InterruptedException {
        ProgressMonitor monitor = context.getProgressMonitor();

        String fileName = new File(spec).getName();
        // runtime libraries are always available to custom code
        if (fileName.equals("i4jruntime.jar") || fileName.equals("exe4jlib.jar")) {
            monitor.log(LogMessage.formatWarning("[WARNING] archive entry " + spec + " will be ignored. These classes are always available to custom code."), false);
            return;
        }

        monitor.log("archive entry " + spec, true);

        monitor.indent("  ");
        try {
            File archFile = resolveArchive(spec, errorHandler);

            File tmpUserDir = new File(tmpDir, "user");
            // mkdir rather than mkdirs, so tmpDir itself must already exist. Repeated calls leave
            // the existing directory alone.
            tmpUserDir.mkdir();

            File copy = new File(tmpUserDir, archFile.getName());

            // The lookup keys on the canonical file from resolveArchive, since File equality
            // compares paths.
            BuildContext.InstalledArchive installedFile = entryToArch.get(archFile);
            if (installedFile != null) {
                monitor.log("using installed archive", true);
                // The installed copy is moved only when forceRebuild is off and that copy still
                // exists. With forceRebuild set, nothing is copied into tmpDir/user for an
                // installed archive.
                if (!forceRebuild) {
                    File installedJar = installedFile.getInstalledFile();
                    if (installedJar.exists()) {
                        File sourceToCopy;
                        // With packJars and a jar, the installed file is copied under the name
                        // plus ".pack": lib/a.jar becomes tmpDir/user/a.jar.pack. Otherwise the
                        // original archive is copied under its own name.
                        if (packJars && archFile.getName().endsWith(".jar")) {
                            sourceToCopy = installedJar;
                            copy = new File(copy.getParent(), copy.getName() + ".pack");
                        } else {
                            sourceToCopy = archFile;
                        }
                        FileUtils.copyFile(sourceToCopy, copy);

                        installedJar.delete();
                        // After the installed file is deleted, the content cache is pointed at the
                        // copy's new location.
                        context.getContentCache().updatePackedPath(installedJar, copy);
                        // marker file for the moved archive
                        RandomAccessFile raf = new RandomAccessFile(installedJar.getAbsolutePath() + ".i4jlnk", "rw");
                        try {
                            raf.write('\n');
                        } finally {
                            raf.close();
                        }
                    }
                }
                // Installed jars and zips are registered with the bundle builder even when
                // forceRebuild skipped the move.
                if (archFile.getName().endsWith(".jar") || archFile.getName().endsWith(".zip")) {
                    bundleBuilder.addInstalledArchive(installedFile.getArchive());
                }
            } else {
                File sourceToCopy = archFile;
                File copyDest = copy;
                if (packJars && archFile.getName().endsWith(".jar")) {
                    File cachedFile = context.getContentCache().getPackedTemp(archFile);
                    // A null result leaves the plain jar copied under its own name, without the
                    // ".pack" suffix.
                    if (cachedFile != null) {
                        sourceToCopy = cachedFile;
                        copyDest = new File(copy.getParent(), copy.getName() + ".pack");
                    }
                }
                FileUtils.copyFile(sourceToCopy, copyDest);
            }
        } finally {
            monitor.unindent();
        }
    }

    /**
     * Extracts a zip into customDir. It skips META-INF/MANIFEST.MF, also when stored with
     * backslashes, and skips any entry whose canonical target lies outside customDir.
     */
    public static void extractZip(File file, File customDir, ProgressMonitor monitor) throws IOException {
        ZipFile zipFile = new ZipFile(file);
        try {
        String basePath = customDir.getCanonicalPath();
        // Appending the separator stops a sibling such as "/tmp/custom2" from passing as inside
        // "/tmp/custom".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        for (Enumeration enumeration = zipFile.entries(); enumeration.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) enumeration.nextElement();
            if (entry.getName().replace('\\', '/').equals("META-INF/MANIFEST.MF")) {
                monitor.log("ignoring " + entry.getName(), true);
                continue;
            }

            File extractedEntry = new File(customDir, entry.getName());
            String extractedPath = extractedEntry.getCanonicalPath();
            // An entry such as "../x.txt" resolves to the parent of customDir and is skipped. An
            // entry that resolves to customDir itself is allowed.
            if (!extractedPath.equals(basePath) && !extractedPath.startsWith(basePrefix)) {
                monitor.log("ignoring " + entry.getName() + " since it is located outside of the target directory", true);
                continue;
            }
            if (entry.isDirectory()) {
                monitor.log("creating directory " + extractedEntry.getPath(), true);
                extractedEntry.mkdirs();
            } else {
                File parent = extractedEntry.getParentFile();
                if (!parent.exists()) {
                    monitor.log("creating parent directory " + parent.getPath(), true);
                    parent.mkdirs();
                }
                // The flag stays true only if every directory from the parent up to customDir
                // exists and is a directory. If a file from an earlier source occupies one of
                // those names, mkdirs could not build the chain, and the entry is skipped. The
                // walk ends at customDir because extractedEntry was built from it.
                boolean exclude = true;
                File grandParent = parent;
                while (!grandParent.equals(customDir)) {
                    if (!grandParent.exists() || !grandParent.isDirectory()) {
                        exclude = false;
                        break;
                    }
                    grandParent = grandParent.getParentFile();
                }
                if (!exclude) {
                    monitor.log("Excluding " + entry.getName() + " since the parent directory collided with a file", true);
                    continue;
                }

                monitor.log("extracting " + extractedEntry.getPath(), true);
                InputStream inputStream = zipFile.getInputStream(entry);
                try {
                    // A directory already at the target path stays in place, and the file's
                    // content is not written.
                    if (extractedEntry.exists() && extractedEntry.isDirectory()) {
                        monitor.log("Conflict between " + entry.getName() + " as a file and as a directory from different sources", true);
                    } else {
                        FileUtils.writeStream(inputStream, extractedEntry);
                    }
                } finally {
                    inputStream.close();
                }
            }
        }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Returns the canonical form so that one archive reached through different paths yields equal
     * File objects.
     */
    protected File resolveArchive(String root, ErrorReporter exceptionProvider) throws IOException {
        return PathResolver.resolve(root, exceptionProvider).getCanonicalFile();
    }
}
