/*
 * Builds a .tar.gz bundle of a chosen JRE on a background thread, driven by the select page's
 * fields and reporting to the create page. run picks the output file and may first compress
 * selected JARs with the JRE's own pack200 into a temporary tree. It then writes the archive with
 * the in-process tar builder on Windows, or with the system tar command followed by gzip
 * elsewhere. The packed flag and tempDir are shared by these steps, so packing must come before
 * archiving, and the temporary files are removed afterwards. Errors and name clashes are reported
 * on the Swing event thread, and any run that does not finish deletes its output.
 */
package com.install4j.gui.jrebundle;

import com.shared.base.util.Platform;
import com.welneria.framework.util.ProgressRange;
import com.toolkit.common.io.FileOps;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.tar.TarArchiveBuilder;
import com.install4j.gui.jrebundle.pages.CreatingPage;
import com.install4j.gui.jrebundle.pages.SelectJrePage;
import com.install4j.archive.files.FileTreeWalker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JreBundleWriter extends Thread implements ArchiveListener.Cancellable {
    /**
     * Paths relative to the Java home. They are used both to find the JARs to pack and as exact
     * archive entry names, so they must use '/' and match the names addFiles builds.
     */
    private static final String[] JRE_JARS = new String[]{
        "lib/rt.jar", "lib/charsets.jar", "lib/plugin.jar",
        "lib/deploy.jar", "lib/ext/localedata.jar", "lib/jsse.jar"
    };

    /**
     * Listed parent first and deleted in reverse order, because File.mkdir makes one level and
     * File.delete removes only empty directories.
     */
    private static final String[] LIB_DIRS = new String[]{"lib", "lib/ext"};

    private JreBundleWizard wizard;
    /**
     * Set by cancel on the event thread and read by this worker thread, hence volatile.
     */
    private volatile boolean cancelled = false;
    private File bundleFile;
    /**
     * True only after packJarFiles has finished. It makes addFiles and createTarArchive use the
     * .pack files, and it makes run delete the temporary tree.
     */
    private boolean packed;
    private File tempDir;

    public JreBundleWriter(JreBundleWizard wizard) {
        this.wizard = wizard;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    public String getBundlePath() {
        return bundleFile.getPath();
    }

    @Override
    public void run() {
        SelectJrePage selectPage = wizard.getSelectPage();
        // Example: Java version "1.6.0" and custom id "custom" give
        // <prefix>-<version>-1.6.0_custom.tar.gz, with the prefix and version taken from Platform.
        String fileName = Platform.getPlatformPrefix() + '-' + Platform.version + '-' + selectPage.getJavaVersion() + '_' + selectPage.getCustomId() + ".tar.gz";
        bundleFile = new File(Install4JApplication.getInstance().getJreDir(), fileName);
        // Only this first location is checked. An existing file there stops the run before
        // anything is opened or deleted.
        if (checkBundleExists(bundleFile)) return;

        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(bundleFile);
        } catch (FileNotFoundException e) {
            // If the shared JRE directory cannot be written, the bundle goes to the user's JRE
            // directory instead. A second failure to open is reported through showError and ends
            // the run.
            Install4JApplication.getInstance().getUserJreDirectory().mkdir();
            bundleFile = new File(Install4JApplication.getInstance().getUserJreDirectory(), fileName);
            try {
                fOut = new FileOutputStream(bundleFile);
            } catch (FileNotFoundException e2) {
                showError(e2);
                return;
            }
        }

        boolean done = false;
        try {
            String version = selectPage.getJavaVersion();
            // Only versions starting with 1.5 or 1.6 are packed: "1.6.0_10" is packed, "1.4.2" is
            // not.
            if (selectPage.getJavaVersion().startsWith("1.5") || version.startsWith("1.6")) {
                packJarFiles();
                packed = true;
            }
            try {
                if (Platform.isWindows()) {
                    writeJarStream(fOut);
                } else {
                    writeTarball(fOut);
                }
            } finally {
                // Runs even when writing fails, so the temporary .pack tree does not outlive the
                // run.
                if (packed) {
                    deleteTempFiles();
                }
            }
            // A cancelled run returns without setting done, so the finally block closes and
            // deletes the partial bundle.
            if (cancelled) return;
            done = true;

            // Navigation must happen on the event thread. This is the only path that advances the
            // wizard.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    wizard.showNextPage();
                }
            });
        } catch (InterruptedException e) {
        } catch (Throwable e) {
            e.printStackTrace();
            showError(e);
        } finally {
            // On success the gzip stream has already closed fOut. Otherwise the stream is closed
            // here so the partial file can be deleted. The InterruptedException that addFiles
            // throws on cancel also ends here, without an error dialog.
            if (!done) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }
                bundleFile.delete();
            }
        }
    }

    private void packJarFiles() throws IOException, InterruptedException {
        CreatingPage page = wizard.getCreatePage();
        page.setStatus("Packing JAR files. This can take several minutes.");
        File jreHome = new File(wizard.getSelectPage().getJavaHome());
        File packFile;
        if (Platform.isWindows()) {
            packFile = new File(jreHome, "bin/pack200.exe");
        } else {
            packFile = new File(jreHome, "bin/pack200");
        }
        // A JRE without pack200 cannot be packed, and the resulting IOException is shown through
        // showError.
        if (!packFile.exists()) {
            throw new IOException("Pack executable " + packFile + " does not exist.");
        }
        createTempDirectories();
        // Each JAR is packed into the temporary tree under the same relative path plus .pack, e.g.
        // lib/rt.jar becomes <tempDir>/lib/rt.jar.pack. JARs absent from this JRE are skipped.
        // -J-Xmx200m gives the pack200 JVM a 200 MB heap.
        for (int i = 0; i < JRE_JARS.length; i++) {
            String jarFileName = JRE_JARS[i];
            File jarFile = new File(jreHome, jarFileName);
            File packedFile = new File(tempDir, jarFileName + ".pack");
            page.setDetail(jarFileName);
            if (jarFile.exists()) {
                String[] args = new String[]{packFile.getPath(), "-J-Xmx200m", "-g", packedFile.getPath(), jarFile.getPath()};
                Process p = Runtime.getRuntime().exec(args);
                // waitFor blocks this worker thread, and the cancel flag is not checked while
                // packing. A non-zero exit aborts the whole bundle.
                int exitValue = p.waitFor();
                p.destroy();
                if (exitValue != 0) {
                    throw new IOException("File " + jarFile + " was not packed successfully.");
                }
            }
        }
        // A single space, as at construction, keeps the label from collapsing to zero height.
        page.setDetail(" ");
    }

    private void createTempDirectories() throws IOException {
        File fileTarget;
        try {
            // The temporary file only reserves a unique name. The directory beside it is named
            // <name>_dir, and the file is deleted once the directory exists.
            fileTarget = File.createTempFile("i4jjre", "");
        } catch (IOException e) {
            throw new IOException("Cannot create temporary file");
        }
        tempDir = new File(fileTarget.getParentFile(), fileTarget.getName() + "_dir");
        if (!tempDir.exists() && !tempDir.mkdir()) {
            throw new IOException("Cannot create temporary directory " + tempDir.toString());
        }
        fileTarget.delete();
        // lib must exist before lib/ext, which is why LIB_DIRS lists the parent first.
        for (int i = 0; i < LIB_DIRS.length; i++) {
            String libDirName = LIB_DIRS[i];
            File libDir = new File(tempDir, libDirName);
            if (!libDir.exists() && !libDir.mkdir()) {
                throw new IOException("Cannot create temporary directory " + libDir.toString());
            }
        }
    }

    private void deleteTempFiles() {
        for (int i = 0; i < JRE_JARS.length; i++) {
            String jarFileName = JRE_JARS[i];
            File packedFile = new File(tempDir, jarFileName + ".pack");
            // Files that cannot be deleted now, including ones never created for missing JARs, are
            // left to deleteOnExit.
            if (!packedFile.delete()) {
                packedFile.deleteOnExit();
            }
        }
        // Reverse order removes lib/ext before lib, since a directory is deleted only when empty.
        for (int i = LIB_DIRS.length - 1; i >= 0; i--) {
            File libDir = new File(tempDir, LIB_DIRS[i]);
            if (!libDir.delete()) {
                libDir.deleteOnExit();
            }
        }
        if (!tempDir.delete()) {
            tempDir.deleteOnExit();
        }
    }

    private void writeJarStream(FileOutputStream fOut) throws IOException, InterruptedException {
        // Closing gzipIn after onFinish writes the gzip trailer and also closes fOut, which is why
        // run does not close it on success.
        GZIPOutputStream gzipIn = new GZIPOutputStream(new BufferedOutputStream(fOut));
        // The full 0 to 1 progress range goes to this one archive. This writer serves as the
        // cancel check and the create page as the progress display.
        TarArchiveBuilder tarBuilder = new TarArchiveBuilder(gzipIn, new ProgressRange(0.0f, 1.0f), this, wizard.getCreatePage());
        File folder = new File(wizard.getSelectPage().getJavaHome());
        addFiles(tarBuilder, folder, "");
        tarBuilder.onFinish();
        gzipIn.close();
    }

    /**
     * Needs /bin/sh and a tar command. The uncompressed .tar is written beside the bundle and
     * removed after compression.
     */
    private void writeTarball(FileOutputStream fOut) throws IOException, InterruptedException {
        createTarArchive();
        compressTarball(fOut);
    }

    private void createTarArchive() throws IOException, InterruptedException {
        File folder = new File(wizard.getSelectPage().getJavaHome());
        // With packed JARs, the tar is created from the Java home without the listed JARs (X reads
        // exclusion patterns from the file). The .pack files are then appended from the temporary
        // tree with r. The * glob is expanded by the shell in each working directory and does not
        // match names starting with a dot.
        if (packed) {
            File excludeFile = File.createTempFile("i4j", "tmp");
            PrintWriter excludeWriter = new PrintWriter(new FileWriter(excludeFile));
            for (int i = 0; i < JRE_JARS.length; i++) {
                String jarFileName = JRE_JARS[i];
                excludeWriter.println(jarFileName);
            }
            excludeWriter.close();
            runCommand("tar cfX " + quoteForShell(getTarPath()) + " " + quoteForShell(excludeFile.getAbsolutePath()) + " *", folder);
            excludeFile.delete();
            runCommand("tar rf " + quoteForShell(getTarPath()) + " *", tempDir);
        } else {
            runCommand("tar cf " + quoteForShell(getTarPath()) + " *", folder);
        }
    }

    // Single-quotes a path for the shell so that spaces and metacharacters are taken literally
    private static String quoteForShell(String path) {
        // Example: /tmp/a'b becomes '/tmp/a'\''b', which closes the quote, adds an escaped quote
        // and reopens.
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * Goes through /bin/sh so the "*" glob expands, with folder as the working directory. Stderr
     * is copied while the process runs, before waiting for it to end.
     */
    private void runCommand(String cmd, File folder) throws IOException, InterruptedException {
        String[] command = new String[]{"/bin/sh", "-c", cmd};
        Process p = Runtime.getRuntime().exec(command, null, folder);
        // Reading stderr to its end before waitFor keeps a full error pipe from blocking the child
        // process.
        FileOps.copyStreamNoProgress(p.getErrorStream(), System.err);
        int exitValue = p.waitFor();
        p.destroy();
        // Any non-zero exit aborts the bundle, and the IOException carries the full command text.
        if (exitValue != 0)
            throw new IOException("'" + cmd + "' exit value != 0");
    }

    /**
     * The .tar is deleted once copying it into the gzip stream ends, whether or not it succeeded.
     * Closing out also closes fOut.
     */
    private void compressTarball(FileOutputStream fOut) throws IOException {
        File fileTar = new File(getTarPath());
        InputStream in = new BufferedInputStream(new FileInputStream(fileTar));
        try {
            OutputStream out = new GZIPOutputStream(new BufferedOutputStream(fOut));
            try {
                FileOps.copyStreamNoProgress(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
            fileTar.delete();
        }
    }

    private String getTarPath() {
        // Strips the trailing .gz, e.g. .../x_custom.tar.gz gives .../x_custom.tar, so the tar
        // lands beside the bundle.
        return bundleFile.getPath().substring(0, bundleFile.getPath().length() - ".gz".length());
    }

    private void showError(final Throwable throwable) {
        // Runs on the event thread. Resetting progress and navigation lets the user go back and
        // retry. bundleFile here may be the fallback location.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Install4jGui.showMessage(wizard.getCreatePage().getParentWindow(), "There was an error when writing the JRE bundle to\n" + bundleFile.getPath() + "\nThe error message was: " + throwable.getMessage(), JOptionPane.ERROR_MESSAGE);
                wizard.getCreatePage().resetProgress();
                wizard.resetNavigation();
            }
        });
    }

    private boolean checkBundleExists(final File file) {
        if (file.exists()) {
            // Returning true makes run stop. The dialog then moves focus to the custom id, the
            // part of the file name the user can change.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Install4jGui.showMessage(wizard.getCreatePage().getParentWindow(), "The file " + file.getPath() + " already exists.\n"
                            + "Please choose a different custom id.", JOptionPane.ERROR_MESSAGE);
                    wizard.getCreatePage().resetProgress();
                    wizard.resetNavigation();
                    wizard.getSelectPage().focusCustomId();
                }
            });
            return true;
        }
        return false;
    }

    private void addFiles(ArchiveListener tarBuilder, File folder, String prefix) throws IOException, InterruptedException {
        // listFiles returns null for a non-directory or on an I/O error, and such a folder adds
        // nothing.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // Checked once per entry. The exception unwinds the recursion and is swallowed by run,
            // which then deletes the partial bundle.
            if (cancelled) {
                throw new InterruptedException();
            }
            // Entry names are relative to the Java home and joined with '/', e.g. lib, then
            // lib/rt.jar, so they compare directly with JRE_JARS.
            String fileEntryName = FileTreeWalker.joinPath(prefix, file.getName(), '/');
            if (file.getName().equals("classes.jsa")) {
                // classes.jsa is not bundled
            } else {
                // A packed JAR is replaced by its .pack file from the temporary tree, and its
                // entry name gets the same suffix, so lib/rt.jar becomes lib/rt.jar.pack.
                if (packed && isPackedJar(fileEntryName)) {
                    file = new File(tempDir, fileEntryName + ".pack");
                    fileEntryName = fileEntryName + ".pack";
                    FileEntry fileEntry = new FileEntry(fileEntryName, 493, file);
                    tarBuilder.onEntry(fileEntry);
                } else {
                    // Anything that is neither a file nor a directory is skipped. Directory
                    // entries end in '/' and are written before their contents.
                    if (file.isFile()) {
                        FileEntry fileEntry = new FileEntry(fileEntryName, 493, file);
                        tarBuilder.onEntry(fileEntry);
                    } else if (file.isDirectory()) {
                        FileEntry fileEntry = new FileEntry(fileEntryName + '/', 493, file);
                        tarBuilder.onEntry(fileEntry);
                        addFiles(tarBuilder, file, fileEntryName);
                    }
                }
            }
        }
    }

    private boolean isPackedJar(String path) {
        // Exact, case-sensitive match on the relative path, so a JAR with the same name elsewhere,
        // such as jre/lib/rt.jar, does not count.
        for (int i = 0; i < JRE_JARS.length; i++) {
            String jarFileName = JRE_JARS[i];
            if (path.equals(jarFileName)) return true;
        }
        return false;
    }
}
