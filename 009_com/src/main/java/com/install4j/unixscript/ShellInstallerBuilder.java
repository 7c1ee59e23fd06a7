/*
 * Builds a self-extracting Unix shell installer. compileLauncher generates each launcher script
 * into the dist directory and copies launcher icons into its .install4j folder. buildMediaArchive
 * then gzips the dist directory into a tar, leaving out the names in separateFiles and adding the
 * runtime jar. Next it generates the installer script from a template, passing the tar length and
 * the total appended length. Finally it appends a binary header, the separate files and the tar to
 * the end of that script. The launcher script writer is shared by both steps, so the offset values
 * set for the installer stay on it.
 */
package com.install4j.unixscript;

import com.core.model.LauncherDescriptor;
import com.welrovan.config.LauncherProject;
import com.welrovan.model.LauncherSettings;
import com.welrovan.errors.InstallException;
import com.welneria.framework.util.ProgressRange;
import com.toolkit.common.io.FileOps;
import com.install4j.Install4JApplication;
import com.install4j.beans.LauncherConfig;
import com.install4j.media.ArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.macos2.ConfigXmlWriter;
import com.install4j.macos2.GenericPlatformSettings;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.packaging.Messages;
import com.install4j.mediatype.UnixInstaller;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

public class ShellInstallerBuilder extends ArchiveMediaBuilder {
    private static final String platformName = "unix";
    private UnixLauncherScriptWriter launcherWriter;

    public ShellInstallerBuilder(UnixInstaller media, MediaBuilder builder) {
        super(media, builder);
        this.launcherWriter = new UnixLauncherScriptWriter(media, this.getProject(), builder);
    }

    @Override
    protected ConfigXmlWriter newFactory() throws InstallException {
        return new GenericPlatformSettings(this);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcher, ProgressRange progress) throws InstallException, InterruptedException {
        try {
            this.getLogger().log("Generating launcher script file", false);
            // The script is generated in the set directory first and then copied to the launcher's
            // own path inside the dist directory.
            File script = this.launcherWriter.createLauncherScript(launcher, this.getBuilder().getSetDir());
            File target = this.getLauncherFile(launcher).getAbsoluteFile();
            File installDataDir = new File(this.getDistDir(), ".install4j");
            installDataDir.mkdirs();
            LauncherDescriptor descriptor = launcher.getSettings().getLauncherDescriptor();
            if (descriptor.hasIcon()) {
                // The descriptor icon keeps its own icon name inside .install4j.
                FileOps.copyFile(this.resolveCanonicalFile(descriptor.getIconFile(true)), new File(installDataDir, descriptor.getIconName()));
            }

            LauncherSettings settings = launcher.getSettings().getLauncherSettings();
            File pngIcon = null;
            // The 32-pixel PNG is preferred, and the 16-pixel one is used only when the 32-pixel
            // setting is empty.
            if (!launcher.getPngIcon32File(true).equals("")) {
                pngIcon = this.resolveCanonicalFile(launcher.getPngIcon32File(true));
            } else if (!launcher.getPngIcon16File(true).equals("")) {
                pngIcon = this.resolveCanonicalFile(launcher.getPngIcon16File(true));
            }

            // The PNG is copied only when a file was resolved and the settings also report a PNG
            // icon, and it is stored as <executable>.png.
            if (pngIcon != null && launcher.getSettings().getLauncherSettings().hasPngIcon()) {
                FileOps.copyFile(pngIcon, new File(installDataDir, settings.getExecutableName(true) + ".png"));
            }

            this.getLogger().log("Copying " + Messages.wrapPrefixed(script.getPath()) + " to " + Messages.wrapPrefixed(target.getPath()), true);
            target.getParentFile().mkdirs();
            FileOps.copyFile(script, target);
            // The vmoptions file is adapted next to the copied launcher, at <launcher
            // path>.vmoptions.
            this.getBuilder().adaptVmOptionsFile(new File(target.getPath() + ".vmoptions"));
        } catch (IOException e) {
            throw new InstallException("Error creating script", e);
        }
    }

    @Override
    public String getMediaTypeName() {
        return "unix";
    }

    @Override
    protected File buildMediaArchive(ProgressRange progress, File distDir, Set<String> separateFiles) throws InterruptedException, IOException, InstallException {
        // Tar creation is reported as the first 30% of this step's progress, and appending data as
        // the remaining 70%.
        ProgressRange tarProgress = new ProgressRange(0.0F, 0.3F, progress);
        ProgressRange copyProgress = new ProgressRange(0.3F, 1.0F, progress);
        long totalLength = 0L;
        List archiveFiles = new ArrayList();
        File[] files = distDir.listFiles();

        for(int i = 0; i < files.length; ++i) {
            // Only top-level dist entries named in separateFiles are appended uncompressed. The
            // tar skips exactly these names.
            if (separateFiles.contains(files[i].getName())) {
                totalLength += files[i].length();
                archiveFiles.add(files[i]);
            }
        }

        // The header is built before the tar is added to the list, so it names only the separate
        // files. The tar follows them with no header record.
        byte[] header = this.buildHeader(archiveFiles);
        File tarFile = File.createTempFile("i4j", ".tgz", this.getBuilder().getSetDir());
        this.writeTarArchive(tarFile, distDir, separateFiles, tarProgress);
        totalLength += tarFile.length();
        archiveFiles.add(tarFile);
        // Example: a 40-byte header, 1000 bytes of separate files and a 5000-byte tar give 5000
        // and 6040 here.
        File installer = this.buildShellInstaller(this.getBuilder().getSetDir(), tarFile.length(), totalLength + (long)header.length);
        // The progress total counts the files but not the header bytes written before them.
        this.appendFiles(installer, header, archiveFiles, this.getBuilder().newCopyProgress(totalLength, copyProgress));
        // The temporary tar is removed once its bytes are appended to the installer.
        tarFile.delete();
        return installer;
    }

    // Header: magic number, file count, then name and length of each appended file
    private byte[] buildHeader(List<File> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes big-endian ints, so a reader must use the same order. The fixed
        // first int is followed by the file count.
        out.writeInt(-387705899);
        out.writeInt(files.size());
        Iterator iterator = files.iterator();

        while(iterator.hasNext()) {
            File file = (File)iterator.next();
            // writeUTF writes a two-byte length and then modified UTF-8, followed by an eight-byte
            // length. For example, "a.jar" of 10 bytes takes 2+5+8 = 15 bytes after the 8-byte
            // start.
            out.writeUTF(file.getName());
            out.writeLong(file.length());
        }

        return bytes.toByteArray();
    }

    private void appendFiles(File target, byte[] header, List<File> files, MediaBuilder.ProgressListener progress) throws IOException, InterruptedException {
        // Append mode keeps the generated script text in front of the binary data.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target, true));
        try {
            out.write(header);
            Iterator iterator = files.iterator();

            while(iterator.hasNext()) {
                File file = (File)iterator.next();
                InputStream in = new FileInputStream(file);
                try {
                    // Files are copied in list order, which is the order the header lists them in,
                    // with the tar last.
                    FileOps.copyStream(in, out, progress);
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    private void writeTarArchive(File target, File sourceDir, Set<String> excludedNames, ProgressRange progress) throws IOException, InterruptedException {
        // GNU long-name mode lets entry paths longer than the classic 100-character tar limit be
        // stored.
        TarOutputStream out = new TarOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(target, true))));
        out.setLongFileMode(TarOutputStream.LONGFILE_GNU);
        boolean complete = false;
        try {
            long totalLength = 0L;
            File[] files = sourceDir.listFiles();

            for(int i = 0; i < files.length; ++i) {
                if (!excludedNames.contains(files[i].getName())) {
                    // This total counts only top-level entries and is used only to scale the
                    // progress listener.
                    totalLength += files[i].length();
                }
            }

            MediaBuilder.ProgressListener copyProgress = this.getBuilder().newCopyProgress(totalLength, progress);

            for(int i = 0; i < files.length; ++i) {
                if (!excludedNames.contains(files[i].getName())) {
                    // Entries get paths relative to the dist dir with no build-machine path and an
                    // empty user name.
                    this.addTarEntry(out, files[i], files[i].getName(), copyProgress);
                }
            }

            // The runtime jar is added at the archive root under its file name, with an empty user
            // name and no progress reporting.
            File runtimeJar = Install4JApplication.getInstance().getRuntimeJar();
            FileInputStream jarIn = new FileInputStream(runtimeJar);
            try {
                TarEntry jarEntry = new TarEntry(runtimeJar);
                jarEntry.setName(runtimeJar.getName());
                jarEntry.setUserName("");
                out.putNextEntry(jarEntry);
                FileOps.copyStreamNoProgress(jarIn, out);
                out.closeEntry();
            } finally {
                jarIn.close();
            }
            complete = true;
        } finally {
            try {
                out.close();
            } finally {
                // If anything before complete = true throws, the partial tar is deleted after the
                // stream is closed.
                if (!complete) {
                    target.delete();
                }
            }
        }
    }

    private void addTarEntry(TarOutputStream out, File file, String name, MediaBuilder.ProgressListener progress) throws IOException, InterruptedException {
        TarEntry entry = new TarEntry(file);
        // Directories get a trailing slash and no data, and children are named below their parent.
        // For example, "lib" holding "a.jar" yields "lib/" and then "lib/a.jar".
        entry.setName(file.isDirectory() ? name + "/" : name);
        entry.setUserName("");
        out.putNextEntry(entry);
        if (file.isDirectory()) {
            out.closeEntry();
            File[] children = file.listFiles();
            for(int i = 0; i < children.length; ++i) {
                this.addTarEntry(out, children[i], name + "/" + children[i].getName(), progress);
            }
        } else {
            FileInputStream in = new FileInputStream(file);
            try {
                FileOps.copyStream(in, out, progress);
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    private File buildShellInstaller(File outputDir, long archiveOffset, long totalDataLength) throws InstallException, IOException {
        // A JDOMException from parsing the template is rethrown as an InstallException.
        File templateFile = new File(Install4JApplication.getInstance().getAllMediaSets(), "winins_template.melmedor");
        LauncherProject template;
        try {
            template = LauncherProject.load(templateFile.getAbsolutePath(), this.getProject().getProjectFormat());
        } catch (JDOMException e) {
            throw new InstallException(e);
        }

        // The loaded template is overwritten with this build's base name and install directory
        // before the script is generated from it.
        template.getLauncherSettings().setLauncherName(this.getBaseName());
        template.getInstallerSettings().setFileName(this.getProject().getProjectSettings().getLicense(true));
        template.getTemplateSettings().setInstallDir(this.getInstallDirName());
        JreVersionChecks.applyJreVersions(this.getProject(), template);
        LauncherConfig launcher = new LauncherConfig(template, ((UnixInstaller)this.getMedia()).getInstallerScript());
        // These values are stored on the same writer that compileLauncher uses.
        this.launcherWriter.setArchiveOffset(archiveOffset);
        this.launcherWriter.setTotalDataLength(totalDataLength);
        File script = this.launcherWriter.createLauncherScript(launcher, outputDir);
        File installer = new File(outputDir, this.getBaseName() + ".sh");
        // Any earlier <base>.sh is deleted first, because File.renameTo can fail when the target
        // exists, and a failed rename throws IOException.
        installer.delete();
        if (!script.renameTo(installer)) {
            throw new IOException("Could not rename " + script.getPath() + " to " + installer.getPath());
        }
        return installer;
    }
}
