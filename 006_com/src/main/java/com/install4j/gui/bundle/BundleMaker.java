/*
 * Builds a gzip-compressed tar of the JRE chosen in the bundle wizard, on its own thread, and
 * reports the outcome to the wizard on the Swing event thread. run picks the target file, may pack
 * the large JARs with the JRE's pack200 tool into a temporary directory, then writes the archive.
 * On Windows it writes through TarWriter in Java; elsewhere it uses the system tar command plus a
 * Java gzip step. The thread reads the wizard's selection and create screens throughout. cancel
 * sets a flag that addDirectory and the end of run check.
 */
package com.install4j.gui.bundle;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.FileEntry;
import com.install4j.tar.TarWriter;
import com.install4j.compiler.components.ArchiveCompileHelper;
import com.install4j.gui.bundle.screens.CreateBundleScreen;
import com.install4j.gui.bundle.screens.JRESelectionScreen;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.swing.SwingUtilities;

/**
 * The TarWriter receives this object as its cancel check and reads the flag through isCanceled.
 */
public class BundleMaker extends Thread implements ArchiveEntryHandler.CancelCheck {
    /**
     * Paths, relative to the JRE, of the JARs that are replaced by .pack files when packing. Each
     * one is packed only if it exists.
     */
    private static final String[] PACK_FILES = {
            "lib/rt.jar",
            "lib/charsets.jar",
            "lib/plugin.jar",
            "lib/deploy.jar",
            "lib/ext/localedata.jar",
            "lib/jsse.jar",
    };

    /**
     * Listed parent before child, because createTempDir creates one level at a time and
     * deletePackedFiles removes them in reverse order.
     */
    private static final String[] PACK_DIRS = {
            "lib",
            "lib/ext",
    };

    private BundleWizard wizard;
    /**
     * Set by cancel from another thread, and read between archive entries and near the end of run.
     */
    private boolean canceled = false;
    /**
     * Assigned in run, and reassigned to the user JRE directory when the first location cannot be
     * opened.
     */
    private File bundleFile;
    /**
     * Set to true after createPackedFiles succeeds. It decides whether tar excludes the original
     * JARs and whether the temp tree is removed.
     */
    private boolean packedJRE;
    /**
     * Holds the pack output in the JRE's own layout, e.g. lib/rt.jar.pack.
     */
    private File tempDir;
    /**
     * Null means the application's JRE directory is used.
     */
    private File outputDirectory;
    /**
     * When true, packing is skipped for every JRE version.
     */
    private boolean unpacked;

    public BundleMaker(BundleWizard wizard) {
        this.wizard = wizard;
    }

    // the command-line front (CreateBundleApplication) names the output directory and may leave the jars unpacked
    public BundleMaker(BundleWizard wizard, File outputDirectory, boolean unpacked) {
        this(wizard);
        this.outputDirectory = outputDirectory;
        this.unpacked = unpacked;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        this.canceled = true;
    }

    /**
     * Needs run to have set bundleFile first; until then the field is null.
     */
    public String getBundleFile() {
        return bundleFile.getPath();
    }

    public void run() {
        JRESelectionScreen jreSelection = wizard.getJreSelectionScreen();
        // The name has the form <os>-<arch>-<version>_<custom code>.tar.gz, so the custom code is
        // what tells two bundles of the same JRE apart.
        String bundleName = PlatformHandler.getOSDescriptor() + "-" + PlatformHandler.OS_ARCH + "-"
                + jreSelection.getVersion() + "_" + jreSelection.getCustomCode() + ".tar.gz";
        bundleFile = new File(outputDirectory != null ? outputDirectory : Install4JApplication.getInstance().getJreDirectory(), bundleName);

        // An existing file is never overwritten; checkExists has already sent the user back to
        // choose another custom id.
        if (checkExists(bundleFile)) return;

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(bundleFile);
        } catch (FileNotFoundException e) {
            // If the first location cannot be opened, the file moves to the per-user JRE
            // directory. That directory is created one level deep here, and the new path is
            // checked for an existing file again.
            Install4JApplication.getInstance().getUserJreDirectory().mkdir();
            bundleFile = new File(Install4JApplication.getInstance().getUserJreDirectory(), bundleName);
            if (checkExists(bundleFile)) return;
            try {
                fOut = new FileOutputStream(bundleFile);
            } catch (FileNotFoundException e1) {
                showError(e1);
                return;
            }
        }

        // Stays false on every error and cancel path, so the finally block closes and deletes the
        // partial file.
        boolean written = false;
        try {
            String version = jreSelection.getVersion();
            // Only versions starting with 1.5 or 1.6 are packed, and never when unpacked output
            // was requested.
            if (!unpacked && (jreSelection.getVersion().startsWith("1.5") || version.startsWith("1.6"))) {
                createPackedFiles();
                packedJRE = true;
            }

            try {
                if (PlatformHandler.isWindows()) createBundleWindows(fOut);
                else createBundleUnix(fOut);
            } finally {
                // The pack files are removed even when writing the archive throws.
                if (packedJRE) deletePackedFiles();
            }

            // A cancel returns with written still false, so the partial bundle is deleted and no
            // phase change is posted.
            if (canceled) return;
            written = true;
            // The phase change is handed to the event thread because this code runs on the worker
            // thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    wizard.nextPhase();
                }
            });

        } catch (InterruptedException e) {
            // do nothing
        } catch (Throwable t) {
            // Any other failure, including the IOExceptions thrown for pack200 or tar exit codes,
            // is shown on the create screen, and the wizard goes back a phase.
            t.printStackTrace();
            showError(t);
            return;
        } finally {
            // A failed or canceled run closes and removes its partial bundle, so that the same
            // custom id can be used again.
            if (!written) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }
                bundleFile.delete();
            }
        }
    }

    /**
     * Runs the selected JRE's pack200 on each PACK_FILES entry, writing for example lib/rt.jar to
     * tempDir/lib/rt.jar.pack. It throws an IOException if the tool is absent or any run exits
     * with a non-zero code.
     */
    private void createPackedFiles() throws IOException, InterruptedException {
        CreateBundleScreen createScreen = wizard.getCreateBundleScreen();
        createScreen.setMessage("Packing JAR files. This can take several minutes.");

        File java_home = new File(wizard.getJreSelectionScreen().getJavaHome());

        File packTool;
        if (PlatformHandler.isWindows()) {
            packTool = new File(java_home, "bin/pack200.exe");
        } else {
            packTool = new File(java_home, "bin/pack200");
        }

        if (!packTool.exists()) {
            throw new IOException("Pack executable " + packTool + " does not exist.");
        }

        // The temp tree must exist before packing, so that each output file's parent directory is
        // there.
        createTempDir();
        for (int i = 0; i < PACK_FILES.length; i++) {
            File packFile = new File(java_home, PACK_FILES[i]);
            File outputFile = new File(tempDir, PACK_FILES[i] + ".pack");

            createScreen.setInfo(PACK_FILES[i]);
            // A JAR absent from this JRE is skipped; addDirectory only walks existing files, so it
            // never asks for that JAR's .pack either.
            if (packFile.exists()) {
                // -J-Xmx200m sets the heap size of the tool's own JVM. The output path comes
                // before the input JAR.
                String cmdArray[] = {packTool.getPath(), "-J-Xmx200m", "-g", outputFile.getPath(), packFile.getPath()};
                Process process = Runtime.getRuntime().exec(cmdArray);
                // Blocks the worker until each pack finishes; the cancel flag is not consulted
                // between JARs.
                int exitValue = process.waitFor();
                process.destroy();
                if (exitValue != 0) {
                    throw new IOException("File " + packFile + " was not packed successfully.");
                }
            }
        }
        createScreen.setInfo(" ");
    }

    /**
     * Gets a unique name from createTempFile, e.g. i4jjre123, and makes a sibling directory
     * i4jjre123_dir. It then deletes the placeholder file and adds the PACK_DIRS subdirectories.
     */
    private void createTempDir() throws IOException {
        File dummyFile = null;
        try {
            dummyFile = File.createTempFile("i4jjre", "");
        } catch (IOException e) {
            throw new IOException("Cannot create temporary file");
        }
        tempDir = new File(dummyFile.getParentFile(), dummyFile.getName() + "_dir");
        if (!tempDir.exists()) {
            if (!tempDir.mkdir()) {
                throw new IOException("Cannot create temporary directory "
                        + tempDir.toString());
            }
        }
        if (dummyFile != null) dummyFile.delete();

        // mkdir creates a single level, so lib must exist before lib/ext is made.
        for (int i = 0; i < PACK_DIRS.length; i++) {
            File tmpDir = new File(tempDir, PACK_DIRS[i]);
            if (!tmpDir.exists()) {
                if (!tmpDir.mkdir()) {
                    throw new IOException("Cannot create temporary directory "
                            + tmpDir.toString());
                }
            }
        }
    }

    /**
     * Removes files first, then directories child-first, because deleting a directory fails while
     * it still has entries. Anything that cannot be deleted now is scheduled for deletion when the
     * JVM exits.
     */
    private void deletePackedFiles() {
        for (int i = 0; i < PACK_FILES.length; i++) {
            File packFile = new File(tempDir, PACK_FILES[i] + ".pack");
            if (!packFile.delete()) packFile.deleteOnExit();
        }
        for (int i = PACK_DIRS.length - 1; i >= 0; i--) {
            File libDir = new File(tempDir, PACK_DIRS[i]);
            if (!libDir.delete()) {
                libDir.deleteOnExit();
            }
        }
        if (!tempDir.delete()) {
            tempDir.deleteOnExit();
        }
    }

    /**
     * Streams the tar through gzip straight into the already opened bundle file.
     */
    private void createBundleWindows(FileOutputStream fOut) throws IOException, InterruptedException {
        GZIPOutputStream gzOut = new GZIPOutputStream(
                new BufferedOutputStream(
                        fOut));

        // Progress is scaled over the whole 0 to 1 range, and this object serves as the cancel
        // check.
        TarWriter archive = new TarWriter(gzOut, new PercentScaler(0.0f, 1.0f), this, wizard.getCreateBundleScreen());
        // The JRE root maps to an empty archive path, so entries are relative to it.
        addDirectory(archive, new File(wizard.getJreSelectionScreen().getJavaHome()), "");

        // The tar is finished before the gzip stream is closed; closing gzip writes its trailer
        // and closes fOut as well.
        archive.finish();

        gzOut.close();
    }

    /**
     * Builds an uncompressed .tar next to the bundle with the system tar, then gzips it into the
     * open stream.
     */
    private void createBundleUnix(FileOutputStream fOut) throws IOException, InterruptedException {
        createUnixTar();
        createUnixTarGz(fOut);
    }

    private void createUnixTar() throws IOException, InterruptedException {
        File java_home = new File(wizard.getJreSelectionScreen().getJavaHome());
        if (packedJRE) {
            // The exclusion list holds one PACK_FILES path per line, in the same relative form
            // that tar sees when run inside the JRE home.
            File exclFile = File.createTempFile("i4j", "tmp");
            PrintWriter writer = new PrintWriter(new FileWriter(exclFile));
            for (int i = 0; i < PACK_FILES.length; i++) {
                writer.println(PACK_FILES[i]);
            }
            writer.close();

            // The X option reads the exclusion file, so the original JARs are left out. The shell
            // expands * inside the JRE home, and that expansion skips names starting with a dot.
            executeCommand("tar cfX " + quoteShellArgument(getTarFileName()) + " "
                    + quoteShellArgument(exclFile.getAbsolutePath()) + " *", java_home);
            exclFile.delete();

            // The r option appends the .pack tree from tempDir to the same tar, so the .pack files
            // end up under lib/ and lib/ext/.
            executeCommand("tar rf " + quoteShellArgument(getTarFileName()) + " *", tempDir);
        } else {
            executeCommand("tar cf " + quoteShellArgument(getTarFileName()) + " *", java_home);
        }
    }

    // quotes a path for use in a /bin/sh command line
    private static String quoteShellArgument(String s) {
        // Wraps the string in single quotes and rewrites each quote as '\'', which closes the
        // quote, adds an escaped quote and reopens it. For example, a'b becomes 'a'\''b'.
        StringBuffer buffer = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                buffer.append("'\\''");
            } else {
                buffer.append(c);
            }
        }
        return buffer.append('\'').toString();
    }

    /**
     * Runs the line through /bin/sh in workingDir and throws an IOException naming the command on
     * a non-zero exit. Its stderr is copied to System.err only after the process has ended.
     */
    private void executeCommand(final String command, File workingDir) throws IOException, InterruptedException {
        String cmdArray[] = {"/bin/sh", "-c", command};
        Process process = Runtime.getRuntime().exec(cmdArray, null, workingDir);
        int exitValue = process.waitFor();
        FileUtil.pumpStream(process.getErrorStream(), System.err);
        process.destroy();
        if (exitValue != 0) {
            throw new IOException("'" + command + "' exit value != 0");
        }
    }

    /**
     * Copies the tar into a gzip stream over the bundle file and then deletes the tar. Closing
     * gzOut also closes fOut.
     */
    private void createUnixTarGz(FileOutputStream fOut) throws IOException {
        File input = new File(getTarFileName());
        InputStream inputStream = new BufferedInputStream(new FileInputStream(input));
        GZIPOutputStream gzOut = new GZIPOutputStream(new BufferedOutputStream(fOut));
        FileUtil.pumpStream(inputStream, gzOut);
        inputStream.close();
        gzOut.close();
        input.delete();
    }

    private String getTarFileName() {
        // Drops the last three characters, turning name.tar.gz into name.tar.
        return bundleFile.getPath().substring(0, bundleFile.getPath().length() - 3);
    }

    /**
     * On the event thread, it shows the message, clears the create screen and steps the wizard
     * back one phase.
     */
    private void showError(final Throwable t) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                wizard.getCreateBundleScreen().showErrorMessage(
                        "There was an error when writing the JRE bundle to\n"
                                + bundleFile.getPath()
                                + "\nThe error message was: "
                                + t.getMessage());
                wizard.getCreateBundleScreen().clear();
                wizard.previousPhase();
            }
        });
    }

    /**
     * When the file exists, it returns true and schedules an error message, a step back and focus
     * on the custom id field. The caller must stop after a true result.
     */
    private boolean checkExists(final File bundleFile) {
        if (bundleFile.exists()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    wizard.getCreateBundleScreen().showErrorMessage(
                            "The file " + bundleFile.getPath() + " already exists.\n"
                                    + "Please choose a different custom id.");
                    wizard.getCreateBundleScreen().clear();
                    wizard.previousPhase();
                    wizard.getJreSelectionScreen().focusCustomId();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Recursively adds each file, and each directory with a trailing '/', under its archive path
     * with mode 0755. A null result from listFiles adds nothing.
     */
    private void addDirectory(ArchiveEntryHandler archive, File parentDirectory, String path) throws IOException, InterruptedException {
        File[] files = parentDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Checked before every entry. The thrown InterruptedException reaches run, whose
                // finally block deletes the partial bundle.
                if (canceled) throw new InterruptedException();

                String archivePath = ArchiveCompileHelper.getArchivePath(path, files[i].getName(), '/');

                // classes.jsa is left out at every level of the tree.
                if (!files[i].getName().equals("classes.jsa")) {
                    // A packed JAR's entry becomes its .pack file from tempDir, stored under the
                    // same path with .pack appended.
                    if (packedJRE && isPackSource(archivePath)) {
                        File packedFile = new File(tempDir, archivePath + ".pack");
                        archive.handleEntry(new FileEntry(archivePath + ".pack", 0755, packedFile));
                    } else {
                        if (files[i].isFile()) {
                            archive.handleEntry(new FileEntry(archivePath, 0755, files[i]));
                        } else if (files[i].isDirectory()) {
                            archive.handleEntry(new FileEntry(archivePath + '/', 0755, files[i]));
                            addDirectory(archive, files[i], archivePath);
                        }
                    }

                }
            }
        }
    }

    /**
     * Exact string match against PACK_FILES, so only the listed relative paths count.
     */
    private boolean isPackSource(String path) {
        for (int i = 0; i < PACK_FILES.length; i++) {
            if (path.equals(PACK_FILES[i])) return true;
        }
        return false;
    }
}
