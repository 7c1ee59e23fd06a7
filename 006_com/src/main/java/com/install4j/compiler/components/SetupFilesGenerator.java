/*
 * Generates the setup support files in a target directory: a user.jar built from the project's
 * custom code entries, and the language message files. Every custom code entry (class file,
 * directory or archive) is first copied into a "custom" staging directory under the compiler's
 * temp directory. That directory is created by the constructor and shared by all the handlers. The
 * whole directory is then packed into user.jar with every entry mode set to 0. Subclasses supply
 * the language through getLanguageId and may reuse canonicalFileRelativeToConfig.
 */
package com.install4j.compiler.components;

import com.welneria.framework.io.FileUtil;
import com.melmedor.MessageSink;
import com.install4j.config2.CustomCode;
import com.install4j.config.LanguageManager;
import com.install4j.archive.zip.ZipArchive;
import com.install4j.compiler.Install4JCompiler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public abstract class SetupFilesGenerator {

    protected Install4JCompiler install4JCompiler;
    /**
     * Staging directory that collects the custom code before it is zipped; the handlers write into
     * it, and writeUserJar reads it.
     */
    private File customSourceDirectory;

    /**
     * The language whose message file is copied as "Messages". Returning null, or the default
     * language code, means only "MessagesDefault" is written.
     */
    protected abstract String getLanguageId();

    protected SetupFilesGenerator(Install4JCompiler install4JCompiler) {
        this.install4JCompiler = install4JCompiler;
        customSourceDirectory = new File(install4JCompiler.getTempDir(), "custom");
        // The result of mkdirs is not checked; a later copy into a missing directory would fail
        // with its own I/O error.
        customSourceDirectory.mkdirs();
    }

    /**
     * The user jar is written before the message files. An exception from the jar step means no
     * message files are copied.
     */
    public void createSetupFiles(File targetDirectory) throws IOException, InterruptedException {
        writeUserJar(targetDirectory);
        writeMessageFiles(targetDirectory);
    }

    private void writeMessageFiles(File targetDir) throws IOException {
        LanguageManager lm = LanguageManager.getInstance();
        String defaultLang = lm.getDefaultLanguage().getCode();
        // The default language file is always copied, whether or not a specific language is
        // chosen.
        FileUtil.copyFile(lm.getLanguageFile(defaultLang), new File(targetDir, "MessagesDefault"));
        String languageId = getLanguageId();
        if (languageId != null) {
            if (!languageId.equals(defaultLang)) {
                FileUtil.copyFile(lm.getLanguageFile(languageId), new File(targetDir, "Messages"));
            }
        }
    }

    private void writeUserJar(File targetDir) throws IOException, InterruptedException {
        CustomCode customCodeEntry = install4JCompiler.getConfig().getInstallerGuiConfig().getCustomCode();
        // With no custom code beans, no user.jar is written and nothing is logged.
        if (customCodeEntry.getBeans().size() == 0) return;

        MessageSink messageSink = install4JCompiler.getMessageSink();
        messageSink.terminalMessage("Creating custom code JAR file:", false);
        // Each addPrefix is paired with popPrefix in a finally block, so indentation of later
        // messages stays balanced even when a handler throws.
        messageSink.addPrefix("  ");
        try {
            List list = new ArrayList(customCodeEntry.getBeans());
            // Entries are handled from last to first, so the first configured entry is handled
            // last. Its copies into the staging directory come after those of later entries. Bean
            // types other than the three handled ones are skipped without a message.
            Collections.reverse(list);
            for (Object anEntry : list) {
                if (anEntry instanceof CustomCode.FileEntry) {
                    handleFileEntry((CustomCode.FileEntry) anEntry);
                } else if (anEntry instanceof CustomCode.DirectoryEntry) {
                    handleDirectoryEntry((CustomCode.DirectoryEntry) anEntry);
                } else if (anEntry instanceof CustomCode.ArchiveEntry) {
                    handleArchiveEntry((CustomCode.ArchiveEntry) anEntry);
                }
            }

            File newZip = new File(targetDir, "user.jar");
            // Compressed with DEFLATED at the project's configured compression level. finish must
            // be called for the archive to be completed.
            ZipArchive archive = new ZipArchive(newZip, ZipOutputStream.DEFLATED,
                    install4JCompiler.getConfig().getProjectInfoSection().getCompression(), install4JCompiler, messageSink, null);

            // Custom code entries carry no permission information, so every file and directory
            // gets mode 0.
            ModeProvider modeProvider = new ModeProvider() {
                public int getMode(File f) {
                    return 0;
                }
            };
            ArchiveCompileHelper.addDirectory(archive, customSourceDirectory, "", true, modeProvider, install4JCompiler, '/');
            archive.finish();
        } finally {
            messageSink.popPrefix();
        }
    }

    /**
     * Non-class files are copied to the root of the staging directory under their own name. Class
     * files are placed in a subdirectory that follows their package, read from the bytecode rather
     * than from the file's location.
     */
    private void handleFileEntry(CustomCode.FileEntry fileEntryBean) throws IOException {
        MessageSink messageSink = install4JCompiler.getMessageSink();
        String filename = fileEntryBean.getLocation(true);
        messageSink.terminalMessage("file entry " + filename, true);
        messageSink.addPrefix("  ");
        try {
            File file = canonicalFileRelativeToConfig(filename);
            File targetDir = customSourceDirectory;
            String targetFilename = file.getName();
            if (targetFilename.toLowerCase().endsWith(".class")) {
                try {
                    // Example: class name "com.acme.Foo" becomes "com/acme/Foo", giving root path
                    // "com/acme" and target "custom/com/acme". A class with no package, or whose
                    // name starts with '/', stays at the staging root.
                    String containerPath = ClassFileReader.readFromFile(file).getThisClassName().replace('.', '/');
                    if (containerPath.indexOf('/') > 0) {
                        String rootPath = containerPath.substring(0, containerPath.lastIndexOf('/'));
                        messageSink.terminalMessage("root path for this class is " + rootPath, true);
                        targetDir = new File(targetDir, rootPath);
                        targetDir.mkdirs();
                    }
                } catch (InvalidByteCodeException e) {
                    messageSink.terminalMessage(TextDisplayUtil.warningOutput("[WARNING] " + file.getAbsolutePath() + " is not a valid class file. It will not be added to the custom code jar file."), false);
                    // An unreadable class file is skipped entirely, and its inner classes are not
                    // copied. The finally block still pops the prefix.
                    return;
                }

                // For "Foo.class" the prefix is "Foo$". It matches siblings such as "Foo$1.class"
                // and "Foo$Inner.class", and any other plain file in the same directory whose name
                // starts with it.
                final String classNamePrefix = targetFilename.substring(0, targetFilename.length() - ".class".length()) + '$';
                // listFiles returns null when the parent cannot be listed; then only the class
                // file itself is copied.
                File[] innerClassFiles = file.getParentFile().listFiles();
                if (innerClassFiles != null) {
                    for (int i = 0; i < innerClassFiles.length; i++) {
                        File innerClassFile = innerClassFiles[i];
                        if (!innerClassFile.isDirectory() && innerClassFile.getName().startsWith(classNamePrefix)) {
                            messageSink.terminalMessage("found inner class " + innerClassFile.getName(), true);
                            FileUtil.copyFile(innerClassFile, new File(targetDir, innerClassFile.getName()));
                        }
                    }
                }
            }
            FileUtil.copyFile(file, new File(targetDir, targetFilename));
        } finally {
            messageSink.popPrefix();
        }
    }

    /**
     * The directory's contents are copied into the staging root, keeping their relative layout.
     */
    private void handleDirectoryEntry(CustomCode.DirectoryEntry directoryEntryBean) throws IOException {
        MessageSink messageSink = install4JCompiler.getMessageSink();
        String filename = directoryEntryBean.getLocation(true);
        messageSink.terminalMessage("directory entry " + filename, true);
        FileUtil.copyDirectory(canonicalFileRelativeToConfig(filename), customSourceDirectory, true);
    }

    private void handleArchiveEntry(CustomCode.ArchiveEntry archiveEntryBean) throws IOException {
        MessageSink messageSink = install4JCompiler.getMessageSink();
        String filename = archiveEntryBean.getLocation(true);
        String jarFilename = new File(filename).getName();
        if (jarFilename.equals("") || jarFilename.equals("")) {
            messageSink.terminalMessage(TextDisplayUtil.warningOutput("[WARNING] archive entry " + filename + " will be ignored. These classes are always available to custom code."), false);
            return;
        }

        // Unpacks every entry of the archive into the staging directory, except the manifest, so
        // the archive's own manifest is not carried into user.jar.
        messageSink.terminalMessage("archive entry " + filename, true);
        messageSink.addPrefix("  ");
        try {
            File zipFile = canonicalFileRelativeToConfig(filename);
            ZipFile zip = new ZipFile(zipFile);
            String basePath = customSourceDirectory.getCanonicalPath();
            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                // Backslashes are normalized so a manifest stored with Windows separators is also
                // skipped.
                if (zipEntry.getName().replace('\\', '/').equals("META-INF/MANIFEST.MF")) {
                    messageSink.terminalMessage("ignoring " + zipEntry.getName(), true);
                    continue;
                }

                File targetFile = new File(customSourceDirectory, zipEntry.getName());
                String targetPath = targetFile.getCanonicalPath();
                // Rejects any entry whose canonical path resolves outside the staging directory,
                // such as "../x". Appending the separator stops a sibling like "custom2" from
                // passing the prefix test. The zip is closed before the exception is thrown.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                    zip.close();
                    throw new IOException("archive entry " + zipEntry.getName() + " in " + filename + " points outside of the target directory");
                }
                if (zipEntry.isDirectory()) {
                    messageSink.terminalMessage("creating directory " + targetFile.getPath(), true);
                    targetFile.mkdirs();
                } else {
                    File parentFile = targetFile.getParentFile();
                    // Archives may list files without separate directory entries, so parents are
                    // created on demand.
                    if (!parentFile.exists()) {
                        messageSink.terminalMessage("creating parent directory " + parentFile.getPath(), true);
                        parentFile.mkdirs();
                    }
                    messageSink.terminalMessage("extracting " + targetFile.getPath(), true);
                    InputStream is = zip.getInputStream(zipEntry);
                    FileUtil.extractFile(is, targetFile);
                    is.close();
                }
            }
            zip.close();
        } finally {
            messageSink.popPrefix();
        }
    }

    /**
     * Resolves the name against the project configuration's location through the compiler, then
     * canonicalizes it so ".." and symlinks are resolved.
     */
    protected File canonicalFileRelativeToConfig(String filename) throws IOException {
        return install4JCompiler.fileRelativeToConfig(filename).getCanonicalFile();
    }
}
