/*
 * Builds a Linux RPM package. createArchive opens an RpmWriter with package metadata and starts
 * two shell script buffers, one for post-install and one for pre-uninstall, each with a header
 * that sets and enters the install prefix. The launcher hooks then append symlink, desktop entry
 * and removal lines to those buffers. finishArchive adds the JRE unpacking step, closes the
 * uninstall conditional and hands both scripts to the writer before the base class finishes.
 * createArchive must therefore run before any launcher hook, and finishArchive must run last.
 */
package com.install4j.compiler.unix;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.compiler.CompileException;
import com.melmedor.config.ExecutableConfig;
import com.install4j.config2.Launcher;
import com.install4j.config.GeneralSettings;
import com.install4j.mediaset.LinuxRpmMediaSet;
import com.install4j.archive.FileEntry;
import com.install4j.archive.rpm.RpmWriter;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.MediaSetUtils;

import java.io.File;
import java.io.IOException;

public class LinuxRPMMediaSetCompiler extends BaseUnixArchiveMediaSetCompiler {
    private final static String PLATFORM_NAME = "linux";

    /**
     * Both buffers collect shell text across many calls and reach the RPM only in finishArchive.
     */
    private StringBuffer postInstallScript, preUninstallScript;

    public LinuxRPMMediaSetCompiler(LinuxRpmMediaSet mediaSetConfig, Install4JCompiler install4JCompiler) {
        super(mediaSetConfig, install4JCompiler);
        postInstallScript = new StringBuffer();
        preUninstallScript = new StringBuffer();
    }

    /**
     * Removes at most one trailing slash: "/opt/app/" becomes "/opt/app", and "/" becomes an empty
     * string.
     */
    private static String removeTrailingSlash(String dir) {
        if (dir.endsWith("/")) {
            return dir.substring(0, dir.length() - 1);
        } else {
            return dir;
        }
    }

    /**
     * RPM passes the relocated prefix as RPM_INSTALL_PREFIX0. When that variable is empty, the
     * configured install directory is used instead, and the script then changes into the prefix so
     * later relative commands run there.
     */
    private void addScriptHeader(StringBuffer script, boolean relocatable) {
        script.append("if [ \"$RPM_INSTALL_PREFIX0\" = \"\" ]\n");
        script.append("then\n");
        script.append("RPM_INSTALL_PREFIX0=\"" + removeTrailingSlash(mediaSetConfig.getInstallDir(true)) + "\"\n");
        if (relocatable) {
            // This notice is printed only in the post-install header, and only when the prefix
            // variable was empty.
            script.append("echo \"Relocation is broken in this rpm release.\n");
            script.append("If you specified a relocation, please reinstall the package\n");
            script.append("with the default settings\".\n");
        }
        script.append("fi\n");
        script.append("cd \"$RPM_INSTALL_PREFIX0\"\n");
    }

    protected void createArchive(File archiveFile, PercentScaler archivePercentScaler) throws IOException {
        addScriptHeader(postInstallScript, true);
        addScriptHeader(preUninstallScript, false);
        // In an RPM uninstall scriptlet, "$1" is the number of package instances left afterwards,
        // so 0 means full removal rather than an upgrade; the removal lines added later run only
        // in that case.
        preUninstallScript.append("if [ \"$1\" = \"0\" ] ; then\n");

        GeneralSettings generalSettings = getConfig().getGeneralSettings();
        LinuxRpmMediaSet config = (LinuxRpmMediaSet) mediaSetConfig;

        getMessageSink().terminalMessage("Writing RPM meta data", true);
        // The release is fixed at "1"; name and version come from the general settings, and OS and
        // architecture come from the media set.
        archive = new RpmWriter(generalSettings.getShortName(true), generalSettings.getVersion(true), "1", config.getOs(true), config.getArch(true), archiveFile,
                    install4JCompiler, getMessageSink(), archivePercentScaler);

        RpmWriter rpmWriter = (RpmWriter)archive;

        // The install directory itself is registered with the writer as a directory entry.
        rpmWriter.addDirectory(mediaSetConfig.getInstallDir(true));

        rpmWriter.setVendor(generalSettings.getPublisher(true));
        rpmWriter.setUrl(generalSettings.getPublisherWeb(true));
        rpmWriter.setDescription(generalSettings.getApplicationName(true));
    }

    protected String getMediaFileName() throws CompileException {
        return getOutputBaseFilename() + ".rpm";
    }

    protected void finishArchive() throws IOException, InterruptedException {
        RpmWriter rpmWriter = (RpmWriter)archive;
        getMessageSink().terminalMessage("Writing RPM install scripts", true);

        // Must run before the closing fi is appended, because it also adds an uninstall line that
        // belongs inside the "$1" = "0" block.
        addJava5Handling();

        // Closes the if opened in createArchive, so every removal line appended since then runs
        // only on full removal.
        preUninstallScript.append("fi\n");

        // The scripts are set only here because the base class adds executables, and so triggers
        // the hooks that fill the buffers, before it finishes the archive.
        rpmWriter.setPostInstallScript(postInstallScript.toString());
        rpmWriter.setPreUninstallScript(preUninstallScript.toString());

        super.finishArchive();
    }

    private void addJava5Handling() {
        postInstallScript.append("\n");
        // If the bundled JRE ships packed jars, each listed jar that has a .pack file is unpacked
        // with the JRE's own unpack200, and the install aborts on the first failure. The -r flag
        // deletes the .pack file afterwards. The step ends by running java -Xshare:dump with its
        // output discarded.
        postInstallScript.append("if [ -f \"$RPM_INSTALL_PREFIX0/jre/lib/rt.jar.pack\" ]; then\n");
        postInstallScript.append("  old_pwd200=`pwd`\n");
        postInstallScript.append("  cd \"$RPM_INSTALL_PREFIX0/jre\"\n");
        postInstallScript.append("  echo \"Preparing JRE ...\"\n");
        postInstallScript.append("  jar_files=\"lib/rt.jar lib/charsets.jar lib/plugin.jar lib/deploy.jar lib/ext/localedata.jar lib/jsse.jar\"\n");
        postInstallScript.append("  for jar_file in $jar_files\n");
        postInstallScript.append("  do\n");
        postInstallScript.append("    if [ -f \"${jar_file}.pack\" ]; then\n");
        postInstallScript.append("      bin/unpack200 -r ${jar_file}.pack $jar_file\n");
        postInstallScript.append("\n");
        postInstallScript.append("      if [ $? -ne 0 ]; then\n");
        postInstallScript.append("        echo \"Error unpacking jar files. Aborting.\"\n");
        postInstallScript.append("        exit 1\n");
        postInstallScript.append("      fi\n");
        postInstallScript.append("    fi\n");
        postInstallScript.append("  done\n");
        postInstallScript.append("  bin/java -Xshare:dump >/dev/null 2>&1\n");
        postInstallScript.append("  cd \"$old_pwd200\"\n");
        postInstallScript.append("fi\n");

        // Removing all of jre/lib also removes the jars and other files created at install time by
        // the post-install step.
        preUninstallScript.append("rm -Rf \"$RPM_INSTALL_PREFIX0/jre/lib\"\n");
    }

    protected void addExternalExecutable(Launcher launcherConfig) {
        super.addExternalExecutable(launcherConfig);

        // Backslashes become slashes and one trailing slash is dropped, so "bin\tool\" becomes
        // "bin/tool" and its short name is "tool".
        String externalFile = launcherConfig.getExternalFile().replace('\\', '/');

        if (externalFile.endsWith("/")) {
            externalFile = externalFile.substring(0, externalFile.length() - 1);
        }

        int lastSlash = externalFile.lastIndexOf('/');

        String shortName;
        if (lastSlash > -1) {
            shortName = externalFile.substring(lastSlash + 1);
        } else {
            shortName = externalFile;
        }
        // ln -sf keeps the file's own name inside /usr/local/bin, which is why uninstall removes
        // the short name there.
        postInstallScript.append("ln -sf \"$RPM_INSTALL_PREFIX0/" + externalFile + "\" /usr/local/bin/\n");
        preUninstallScript.append("rm \"/usr/local/bin/" + shortName + "\"\n");
    }

    protected void addExecutable(Launcher launcherConfig) throws IOException, CompileException, InterruptedException {
        super.addExecutable(launcherConfig);

        ExecutableConfig config = launcherConfig.getLauncherSettings().getExecutableConfig();

        // A symlink to the executable goes into /usr/local/bin and is removed by executable name
        // on full uninstall.
        postInstallScript.append("ln -sf \"$RPM_INSTALL_PREFIX0/" + MediaSetUtils.getRelativeExecutableFilename(launcherConfig) +
                "\" /usr/local/bin/\n");
        preUninstallScript.append("rm \"/usr/local/bin/" + config.getExecutableName(true) + "\"\n");
        // executable mode 1: GUI launcher, gets a desktop entry
        if (config.getExecutableMode() == 1 && !launcherConfig.isExcludeFromMenu()) {
            String menuName = launcherConfig.getMenuName(true);
            // An empty menu name falls back to the launcher's name.
            if (menuName.length() == 0) {
                menuName = launcherConfig.getName(true);
            }

            preUninstallScript.append("rm \"$RPM_INSTALL_PREFIX0/" + config.getExecutableName(true) + ".desktop\"\n");

            // echo -e writes this multi-line quoted text as a .desktop file in the install
            // directory; \\\" in Java becomes \" in the script, quoting the Exec path inside the
            // echoed string.
            postInstallScript.append("echo -e \"[Desktop Entry]\n");
            postInstallScript.append("Type=Application\n");
            postInstallScript.append("Name=" + menuName + "\n");
            postInstallScript.append("Exec=/bin/sh \\\"$RPM_INSTALL_PREFIX0/" + MediaSetUtils.getRelativeExecutableFilename(launcherConfig) + "\\\"\n");
            File iconFile = null;
            // The PngIcon32 file is preferred over the PngIcon16 file; with neither set, no Icon
            // line is written and no icon is packed.
            if (!launcherConfig.getPngIcon32File(true).equals("")) {
                iconFile = canonicalFileRelativeToConfig(launcherConfig.getPngIcon32File(true));
            } else if (!launcherConfig.getPngIcon16File(true).equals("")) {
                iconFile = canonicalFileRelativeToConfig(launcherConfig.getPngIcon16File(true));
            }
            if (iconFile != null) {
                // The icon is packed into the hidden directory with mode 0644 and named after the
                // executable, and the desktop entry points at its installed path.
                String interimFile = ".install4j/" + config.getExecutableName(true) + ".png";
                postInstallScript.append("Icon=$RPM_INSTALL_PREFIX0/" + interimFile + "\n");
                archive.handleEntry(new FileEntry(getArchiveFileName(interimFile), 0644, iconFile));
            }
            // ">" replaces an existing .desktop file of the same name rather than adding a second entry.
            postInstallScript.append("\" > \"$RPM_INSTALL_PREFIX0/" + config.getExecutableName(true) + ".desktop\"\n");
        }
    }

    public String getPlatformName() {
        return PLATFORM_NAME;
    }
}
