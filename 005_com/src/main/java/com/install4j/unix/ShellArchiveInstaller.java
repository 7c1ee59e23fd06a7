/*
 * Produces a single self-extracting .sh installer for Unix. Each launcher is generated by the
 * shared ScriptGenerator and copied into place, with its splash image and icon under .install4j.
 * compressFiles then packs the build directory: files not named in the exclude set go into a
 * gzipped tar together with the runtime jar, while excluded files are kept as separate raw
 * entries. The installer script is generated from a template with the archive and total sizes, and
 * a binary header plus the raw entries and the tar are appended to it.
 */
package com.install4j.unix;

import com.install4j.io.FileUtil2;
import com.welneria.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.launcher.Launcher;
import com.install4j.media.UnixInstallerMedia;
import com.install4j.media2.AbstractMediaCreator;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.platformconfig.DefaultSettings2;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.common.config.ExecutableSettings;
import com.common.config.LauncherSettings;
import com.common.launcher.SplashSettings;
import com.common.util.InstallerException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.jdom.JDOMException;

/**
 * Builds the self-contained shell script installer which contains a (gzipped) tar file.
 */
public class ShellArchiveInstaller extends AbstractMediaCreator {
    private static final String platformName = "unix";
    /**
     * Shared by launcher generation and installer-script generation; archive and total sizes are
     * set on it just before the installer script is generated.
     */
    private ScriptGenerator launcherGenerator;

    public ShellArchiveInstaller(UnixInstallerMedia installerMedia, MediaFileBuilder parentBuilder) {
        super(installerMedia, parentBuilder);
        launcherGenerator = new ScriptGenerator(installerMedia, getProject(), parentBuilder);
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new DefaultSettings2(this);
    }

    @Override
    protected void doCompileLauncher(Launcher launcher, ProgressRange createLauncherProgress) throws InstallerException, InterruptedException {
        try {
            getLogger().logMessage("Generating launcher script file", false);
            File launcherFile = launcherGenerator.generateScript(launcher, getBuilder().getSetDir());
            File absFile = getLauncherFile(launcher).getAbsoluteFile();

            // Splash images and icons go into a .install4j folder below the current directory;
            // mkdirs is harmless when it already exists.
            File appDir = new File(getCurrentDir(), ".install4j");
            appDir.mkdirs();
            SplashSettings splashSettings = launcher.getSettings().getSplashSettings();
            if (splashSettings.isEnabled()) {
                File splashFile = resolveFile(splashSettings.getSplashFile(true));
                FileUtil2.copyFile(splashFile, new File(appDir, splashSettings.getSplashFileName()));
            }

            ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
            File iconFile = null;
            if (!launcher.getPngIcon32File(true).equals("")) {
                iconFile = resolveFile(launcher.getPngIcon32File(true));
            } else if (!launcher.getPngIcon16File(true).equals("")) {
                iconFile = resolveFile(launcher.getPngIcon16File(true));
            }
            // The icon is copied only when a PNG is set and the executable settings ask for an
            // icon. The 32-pixel file wins over the 16-pixel one, and the copy is named after the
            // executable.
            if (iconFile != null && launcher.getSettings().getExecutableSettings().hasIcon()) {
                FileUtil2.copyFile(iconFile, new File(appDir, executableSettings.getExecutableName(true) + ".png"));
            }


            getLogger().logMessage("Copying " + MessageFormatter.wrapInfo(launcherFile.getPath()) + " to " + MessageFormatter.wrapInfo(absFile.getPath()), true);
            absFile.getParentFile().mkdirs();
            // Existence is checked before copying, so a FileNotFoundException can be reported as a
            // clash with an existing file or directory rather than as a generic failure.
            boolean alreadyExists = absFile.exists();
            try {
                FileUtil2.copyFile(launcherFile, absFile);
            } catch (FileNotFoundException e) {
                if (alreadyExists) {
                    throw new InstallerException("Could not generate launcher script because a file or directory with the same name already exists.", e);
                } else {
                    throw new InstallerException("Error creating script", e);
                }
            }
            // The VM options file is located from the launcher's full path plus .vmoptions.
            getBuilder().adaptVmOptionsFile(new File(absFile.getPath() + ".vmoptions"));
        } catch(IOException e) {
            throw new InstallerException("Error creating script", e);
        }
    }

    @Override
    public String getMediaFileName() {
        return platformName;
    }

    @Override
    protected File compressFiles(ProgressRange createFilesProgress, File dir, Set<String> exclude) throws InterruptedException, IOException, InstallerException {
        // Tar writing takes the first 30 percent of this stage's progress, and appending to the
        // script takes the remaining 70 percent.
        ProgressRange tarProgress = new ProgressRange(0f, 0.3f, createFilesProgress);
        ProgressRange copyProgress = new ProgressRange(.3f, 1f, createFilesProgress);
        long uncompressedSize = 0;
        // The top-level files whose names are in the exclude set are collected here. They bypass
        // the tar and are stored raw after the header.
        List entries = new ArrayList();
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (exclude.contains(file.getName())) {
                uncompressedSize += file.length();
                entries.add(file);
            }
        }
        // The header is built before the tar file joins the list, so it describes only these
        // excluded entries; the tar is still appended to the payload after them.
        byte[] header = buildHeader(entries);

        // The tar goes to a temporary file in the set directory because its compressed length must
        // be known before the installer script is generated with it.
        File tarFile = File.createTempFile("i4j", ".tgz", getBuilder().getSetDir());
        writeTarArchive(tarFile, dir, exclude, tarProgress);
        uncompressedSize += tarFile.length();
        entries.add(tarFile);
        // The total passed on is the raw entries plus the tar plus the header. For example,
        // excluded files of 100 and 200 bytes, a 5000-byte tar and a 40-byte header give 5340.
        File scriptFile = createInstallerScript(getBuilder().getSetDir(), tarFile.length(), uncompressedSize + header.length);
        writeScriptArchive(scriptFile, header, entries, getBuilder().newCopyProgress(uncompressedSize, copyProgress));
        // The temporary tar is removed once its bytes have been copied into the script.
        tarFile.delete();
        return scriptFile;
    }

    // header: magic number, entry count, then name and length of every entry
    private byte[] buildHeader(List entries) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bo);
        data.writeInt(-387705899);
        data.writeInt(entries.size());
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            File entry = (File) iterator.next();
            data.writeUTF(entry.getName());
            data.writeLong(entry.length());
        }
        return bo.toByteArray();
    }

    private void writeScriptArchive(File scriptFile, byte[] header, List entries, MediaFileBuilder.CopyProgress copyProgress) throws IOException, InterruptedException {
        // Append mode makes the header and payload follow the script text written by
        // createInstallerScript. Entries are copied in list order, so the tar comes last.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(scriptFile, true));
        try {
            out.write(header);
            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                File entry = (File) iterator.next();
                InputStream in = new FileInputStream(entry);
                try {
                    FileUtil2.copyStreamWithProgress(in, out, copyProgress);
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    private void writeTarArchive(File tarFile, File dir, Set exclude, ProgressRange tarProgress) throws IOException, InterruptedException {
        // The tar stream is gzip-compressed on the way to disk, and closing it finishes the tar
        // and the gzip trailer.
        TarOutputStream out = new TarOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tarFile, true))));
        try {

        // A first pass sums the sizes of the files that will be tarred so the progress tracker
        // knows the total; the second pass writes them.
        long uncompressedSize = 0;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!exclude.contains(file.getName())) {
                uncompressedSize += file.length();
            }
        }

        MediaFileBuilder.CopyProgress tarCopyProgress = getBuilder().newCopyProgress(uncompressedSize, tarProgress);

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!exclude.contains(file.getName())) {
                FileInputStream in = new FileInputStream(file);
                try {
                    TarEntry tarEntry = new TarEntry(file);
                    // Entries are stored under their bare file name at the top of the tar, with an
                    // empty user name so the building account is not recorded.
                    tarEntry.setName(file.getName());
                    tarEntry.setUserName("");
                    out.putNextEntry(tarEntry);
                    FileUtil2.copyStreamWithProgress(in, out, tarCopyProgress);
                    out.closeEntry();
                } finally {
                    in.close();
                }
            }
        }

        // The runtime jar is always added last and is copied without progress, so it is outside
        // the counted total.
        File file = Install4JApplication.getInstance().getRuntimeJarFile();
        FileInputStream in = new FileInputStream(file);
        try {
            TarEntry tarEntry = new TarEntry(file);
            tarEntry.setName(file.getName());
            tarEntry.setUserName("");
            out.putNextEntry(tarEntry);
            FileUtil2.copyStream(in, out);
            out.closeEntry();
        } finally {
            in.close();
        }

        } finally {
            out.close();
        }
    }

    private File createInstallerScript(File dir, long archiveSize, long totalSize) throws InstallerException, IOException {
        File templateFile = new File(Install4JApplication.getInstance().getResourceDirectory(), TEMPLATE_NAME);
        LauncherSettings launcherSettings;
        try {
            launcherSettings = LauncherSettings.load(templateFile.getAbsolutePath(), getProject().getFormatVersion());
        } catch (JDOMException e) {
            throw new InstallerException(e);
        }
        // The template's launcher settings are overridden with this media's base name, the project
        // description, VM options and version settings.
        launcherSettings.getExecutableSettings().setExecutableName(getBaseName());
        launcherSettings.getApplicationInfo().setDescription(getProject().getApplicationInfo().getDescription(true));
        launcherSettings.getJvmSettings().setVmOptions(getVmOptions());
        CustomCodeUtils.applyVersionSettings(getProject(), launcherSettings);

        Launcher launcher = new Launcher(getProject(), launcherSettings, ((UnixInstallerMedia) getMediaFile()).getInstallerScript());
        // The sizes are set before generateScript so the installer script is produced with the
        // current archive and total sizes.
        launcherGenerator.setArchiveSize(archiveSize);
        launcherGenerator.setTotalSize(totalSize);
        File launcherFile = launcherGenerator.generateScript(launcher, dir);

        File target = new File(dir, getBaseName() + ".sh");

        // Any earlier installer with the same name is deleted first because File.renameTo does not
        // replace an existing target on every platform. A failed rename is reported as an
        // IOException.
        target.delete();
        if (!launcherFile.renameTo(target)) {
            throw new IOException("Could not rename " + launcherFile.getPath() + " to " + target.getPath());
        }
        return target;
    }
}
