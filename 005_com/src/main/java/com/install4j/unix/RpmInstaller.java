/*
 * Builds an RPM package and assembles its shell scriptlets alongside the archive. Two buffers
 * collect the post-install and pre-uninstall scripts. createArchive opens them with install-prefix
 * setup and the uninstall guard. addExecutableEntry and addLinkEntry append symlink, desktop-entry
 * and removal commands as entries are added. closeArchive appends the JRE unpack step, closes the
 * guard, adds the custom scripts and hands all of it to the RpmWriter, so createArchive must run
 * first and closeArchive last.
 */
package com.install4j.unix;

import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.rpm.RpmWriter;
import com.install4j.config.ApplicationInfo;
import com.install4j.launcher.Launcher;
import com.install4j.media.LinuxRpmMedia;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.platformconfig.DefaultSettings2;
import com.install4j.platformconfig.InstallerXmlWriter;
import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.common.util.InstallerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Adds RPM creation to the unix file builder.
 */
public class RpmInstaller extends UnixInstaller {
    private static final String platformName = "linux";
    /**
     * Post-install scriptlet text; the commands appended after the prefix setup run from the
     * install prefix because of its cd.
     */
    private StringBuffer installScript;
    /**
     * Pre-uninstall scriptlet text; everything appended between createArchive and closeArchive
     * ends up inside the if [ "$1" = "0" ] block.
     */
    private StringBuffer uninstallScript;

    public RpmInstaller(LinuxRpmMedia media, MediaFileBuilder builder) {
        super(media, builder);
        installScript = new StringBuffer();
        uninstallScript = new StringBuffer();
    }

    /**
     * Example: "/opt/app/" becomes "/opt/app". Only one slash is removed, so "/opt/app//" becomes
     * "/opt/app/".
     */
    private static String stripTrailingSlash(String s) {
        if (s.endsWith("/")) {
            return s.substring(0, s.length() - 1);
        } else {
            return s;
        }
    }

    /**
     * rpm sets RPM_INSTALL_PREFIX0 for relocatable packages. When it is empty, the script falls
     * back to the media install directory so the cd and every later $RPM_INSTALL_PREFIX0 path
     * still resolve. The relocation warning is emitted only into the install script.
     */
    private void appendPrefixSetup(StringBuffer sb, boolean relocate) {
        sb.append("if [ \"$RPM_INSTALL_PREFIX0\" = \"\" ]\n");
        sb.append("then\n");
        sb.append("RPM_INSTALL_PREFIX0=\"" + stripTrailingSlash(getMediaFile().getInstallDir(true)) + "\"\n");
        if (relocate) {
            sb.append("echo \"Relocation is broken in this rpm release.\n");
            sb.append("If you specified a relocation, please reinstall the package\n");
            sb.append("with the default settings\".\n");
        }
        sb.append("fi\n");
        sb.append("cd \"$RPM_INSTALL_PREFIX0\"\n");
    }

    @Override
    protected ArchiveListener createArchive(File archiveFile, ProgressRange createArchiveProgress) throws IOException {
        appendPrefixSetup(installScript, true);
        appendPrefixSetup(uninstallScript, false);
        // rpm passes the number of package instances remaining after the operation as $1, so 0
        // means a full erase rather than an upgrade. Guarded uninstall commands are therefore
        // skipped on upgrades, and closeArchive appends the matching fi.
        uninstallScript.append("if [ \"$1\" = \"0\" ] ; then\n");

        ApplicationInfo info = getProject().getApplicationInfo();
        LinuxRpmMedia rpmMedia = (LinuxRpmMedia)getMediaFile();

        getLogger().logMessage("Writing RPM meta data", true);
        // The RPM is written straight into archiveFile, and the returned writer receives the
        // archive entries. Its prefix is the raw install dir, while the scripts use the
        // slash-stripped form.
        RpmWriter rpmWriter = new RpmWriter(info.getName(true), info.getVersion(true), "1", rpmMedia.getOs(true), rpmMedia.getArch(true), archiveFile.getName(), new FileOutputStream(archiveFile), false, getBuilder().getProgressListener(), null, createArchiveProgress);
        rpmWriter.setPrefix(getMediaFile().getInstallDir(true));
        rpmWriter.setGroup(info.getGroup(true));
        rpmWriter.setPackager(info.getPackager(true));
        rpmWriter.setSummary(info.getDescription(true));
        return rpmWriter;
    }

    @Override
    protected String getArchiveFileName() throws InstallerException {
        return getBaseName() + ".rpm";
    }

    @Override
    protected void closeArchive() throws IOException, InstallerException, InterruptedException {
        RpmWriter rpmWriter = (RpmWriter)getArchive();
        getLogger().logMessage("Writing RPM install scripts", true);

        // The JRE removal line is appended before the closing fi, so it runs only on a full erase.
        appendJreUnpackScript();
        uninstallScript.append("fi\n");
        LinuxRpmMedia mediaFile = (LinuxRpmMedia)getMediaFile();

        String postInstallScript = CustomScriptWriter.getCustomScript(mediaFile.getPostInstallScript(), getBuilder());
        installScript.append(postInstallScript);

        rpmWriter.setPostInstallScript(installScript.toString());

        // Custom pre-uninstall text follows the fi, so unlike the generated commands it also runs
        // on upgrades.
        String preUninstallScript = CustomScriptWriter.getCustomScript(mediaFile.getPreUninstallScript(), getBuilder());
        uninstallScript.append(preUninstallScript);
        rpmWriter.setPreUninstallScript(uninstallScript.toString());

        // Post-install and pre-uninstall are always set because they carry generated commands.
        // Pre-install and post-uninstall are set only when the custom script is non-empty.
        String preInstallScript = CustomScriptWriter.getCustomScript(mediaFile.getPreInstallScript(), getBuilder());
        if (preInstallScript.length() > 0) {
            rpmWriter.setPreInstallScript(preInstallScript);
        }

        String postUninstallScript = CustomScriptWriter.getCustomScript(mediaFile.getPostUninstallScript(), getBuilder());
        if (postUninstallScript.length() > 0) {
            rpmWriter.setPostUninstallScript(postUninstallScript);
        }

        super.closeArchive();
    }

    /**
     * Adds a post-install step that runs only when jre/lib/rt.jar.pack exists. It runs unpack200
     * on each listed jar whose .pack file is present and aborts the scriptlet with exit 1 on the
     * first failure. It then runs java -Xshare:dump with output discarded and returns to the
     * previous directory. The matching uninstall line deletes the whole jre/lib tree.
     */
    private void appendJreUnpackScript() {
        installScript.append("\n");
        installScript.append("if [ -f \"$RPM_INSTALL_PREFIX0/jre/lib/rt.jar.pack\" ]; then\n");
        installScript.append("  old_pwd200=`pwd`\n");
        installScript.append("  cd \"$RPM_INSTALL_PREFIX0/jre\"\n");
        installScript.append("  echo \"Preparing JRE ...\"\n");
        installScript.append("  jar_files=\"lib/rt.jar lib/charsets.jar lib/plugin.jar lib/deploy.jar lib/ext/localedata.jar lib/jsse.jar\"\n");
        installScript.append("  for jar_file in $jar_files\n");
        installScript.append("  do\n");
        installScript.append("    if [ -f \"${jar_file}.pack\" ]; then\n");
        installScript.append("      bin/unpack200 -r ${jar_file}.pack $jar_file\n");
        installScript.append("\n");
        installScript.append("      if [ $? -ne 0 ]; then\n");
        installScript.append("        echo \"Error unpacking jar files. Aborting.\"\n");
        installScript.append("        exit 1\n");
        installScript.append("      fi\n");
        installScript.append("    fi\n");
        installScript.append("  done\n");
        installScript.append("  bin/java -Xshare:dump >/dev/null 2>&1\n");
        installScript.append("  cd \"$old_pwd200\"\n");
        installScript.append("fi\n");
        uninstallScript.append("rm -Rf \"$RPM_INSTALL_PREFIX0/jre/lib\"\n");
    }

    @Override
    protected void addLinkEntry(Launcher l) {
        super.addLinkEntry(l);
        // Backslashes are normalized and one trailing slash is dropped; e.g. "bin\tool" gives
        // launcherName "bin/tool" and linkName "tool".
        String launcherName = l.getExternalFile().replace('\\', '/');
        if (launcherName.endsWith("/")) {
            launcherName = launcherName.substring(0, launcherName.length() - 1);
        }
        int index = launcherName.lastIndexOf('/');
        String linkName;
        if (index > -1) {
            linkName = launcherName.substring(index + 1);
        } else {
            linkName = launcherName;
        }
        // ln -sf into the /usr/local/bin directory creates a link named after the last path
        // segment, which is why the uninstall removes linkName rather than the full path.
        installScript.append("ln -sf \"$RPM_INSTALL_PREFIX0/" + launcherName + "\" /usr/local/bin/\n");
        uninstallScript.append("rm \"/usr/local/bin/" + linkName + "\"\n");
    }

    @Override
    protected void addExecutableEntry(Launcher createdLauncher) throws IOException, InstallerException, InterruptedException {
        // Besides the superclass archive entry, this links the executable into /usr/local/bin. For
        // GUI launchers not excluded from the menu, it also writes a .desktop file under the
        // install prefix during post-install and removes it on uninstall.
        super.addExecutableEntry(createdLauncher);
        ExecutableSettings es = createdLauncher.getSettings().getExecutableSettings();
        installScript.append("ln -sf \"$RPM_INSTALL_PREFIX0/" + CustomCodeUtils.archivePath(createdLauncher, null) + "\" /usr/local/bin/\n");
        uninstallScript.append("rm \"/usr/local/bin/" + es.getExecutableName(true) + "\"\n");
        if (es.getExecutableType() == ExecutableType.GUI) {
            if (!createdLauncher.isExcludeFromMenu()) {
                String menuName = createdLauncher.getMenuName(true);
                // An empty menu name falls back to the launcher name.
                if (menuName.length() == 0) {
                    menuName = createdLauncher.getName(true);
                }
                uninstallScript.append("rm \"$RPM_INSTALL_PREFIX0/" + es.getExecutableName(true) + ".desktop\"\n");
                // The desktop entry is one multi-line double-quoted echo argument. The escaped
                // quotes in the Java strings become \" in the shell, so the Exec path keeps its
                // quotes inside that argument.
                installScript.append("echo -e \"[Desktop Entry]\n");
                installScript.append("Type=Application\n");
                installScript.append("Name=" + menuName + "\n");
                installScript.append("Exec=/bin/sh \\\"$RPM_INSTALL_PREFIX0/" + CustomCodeUtils.archivePath(createdLauncher, null) + "\\\"\n");

                File iconFile = null;
                // The 32-pixel PNG takes precedence over the 16-pixel one; with neither set, no
                // Icon line is written and no icon is archived.
                if (!createdLauncher.getPngIcon32File(true).equals("")) {
                    iconFile = resolveFile(createdLauncher.getPngIcon32File(true));
                } else if (!createdLauncher.getPngIcon16File(true).equals("")) {
                    iconFile = resolveFile(createdLauncher.getPngIcon16File(true));
                }
                if (iconFile != null) {
                    String iconArchivePath = ".install4j/" + es.getExecutableName(true) + ".png";
                    installScript.append("Icon=$RPM_INSTALL_PREFIX0/" + iconArchivePath + "\n");
                    // The chosen icon is archived with mode 0644 under .install4j, at the same
                    // relative path the Icon line points to.
                    getArchive().onEntry(new FileEntry(resolvePath(iconArchivePath), 0644, iconFile));
                }
                // Closes the echo string opened for the desktop entry and writes it to the
                // .desktop file.
                installScript.append("\" > \"$RPM_INSTALL_PREFIX0/" + es.getExecutableName(true) + ".desktop\"\n");
            }
        }
    }

    @Override
    public String getMediaFileName() {
        return platformName;
    }

    @Override
    protected InstallerXmlWriter createFileList() throws InstallerException {
        return new DefaultSettings2(this);
    }
}
