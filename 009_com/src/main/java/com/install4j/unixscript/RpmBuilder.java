/*
 * Builds a Linux RPM package while collecting two shell scripts in buffers: preScript becomes the
 * package install script and postScript its uninstall script. createArchive seeds both buffers
 * with the install-prefix fallback and opens an if block in postScript. addExecutableEntry and
 * addLinkEntry then append symlink and desktop-entry commands. closeArchive appends the JRE unpack
 * step, closes the if block, adds the user's custom scripts and passes the finished texts to the
 * RpmWriter. The if/fi pairs in the buffers only balance when createArchive runs before the entry
 * methods and closeArchive runs last.
 */
package com.install4j.unixscript;

import com.welrovan.model.LauncherSettings;
import com.core.model.LauncherType;
import com.welrovan.errors.InstallException;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.MediaWriter;
import com.install4j.archive.rpm.RpmWriter;
import com.install4j.model.ProjectSettings;
import com.install4j.beans.LauncherConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.mediatype.LinuxRPM;

import java.io.File;
import java.io.IOException;

public class RpmBuilder extends UnixMediaBuilder {
    private static final String platformName2 = "linux";
    private StringBuffer preScript = new StringBuffer();
    private StringBuffer postScript = new StringBuffer();

    public RpmBuilder(LinuxRPM media, MediaBuilder builder) {
        super(media, builder);
    }

    private static String stripTrailingSlash(String path) {
        // Only one trailing slash is removed: "/opt/app/" becomes "/opt/app", while "/opt/app//"
        // becomes "/opt/app/".
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }

    // Falls back to the default install directory when rpm did not set a relocation prefix
    private void appendRelocationPrefix(StringBuffer script, boolean warnAboutRelocation) {
        // The test runs in the generated shell at install time, and an unset variable also
        // compares equal to "".
        script.append("if [ \"$RPM_INSTALL_PREFIX0\" = \"\" ]\n");
        script.append("then\n");
        // Dropping the slash keeps paths written later as "$RPM_INSTALL_PREFIX0/" + path free of a
        // double slash.
        script.append("RPM_INSTALL_PREFIX0=\"" + stripTrailingSlash(this.getMedia().getInstallDir(true)) + "\"\n");
        if (warnAboutRelocation) {
            // These three appends form one double-quoted echo argument that spans three script
            // lines, and it prints only when no prefix was set.
            script.append("echo \"Relocation is broken in this rpm release.\n");
            script.append("If you specified a relocation, please reinstall the package\n");
            script.append("with the default settings\".\n");
        }

        script.append("fi\n");
        // Later commands in the script use relative paths from, or are written relative to, the
        // install prefix.
        script.append("cd \"$RPM_INSTALL_PREFIX0\"\n");
    }

    @Override
    protected MediaWriter createArchive(File file, ProgressRange progress) throws IOException {
        // The install script gets the relocation warning, and the uninstall script gets the same
        // fallback without it.
        this.appendRelocationPrefix(this.preScript, true);
        this.appendRelocationPrefix(this.postScript, false);
        // In an RPM erase scriptlet, $1 is the number of package instances left afterwards, so 0
        // means full removal rather than an upgrade. Each removal command appended before
        // closeArchive writes fi therefore runs only on full removal.
        this.postScript.append("if [ \"$1\" = \"0\" ] ; then\n");
        ProjectSettings projectSettings = this.getProject().getProjectSettings();
        LinuxRPM media = (LinuxRPM)this.getMedia();
        this.getLogger().log("Writing RPM meta data", true);
        // The release field is always "1", and name, version, OS and architecture come from the
        // project and media settings.
        RpmWriter writer = new RpmWriter(projectSettings.getAppName(true), projectSettings.getAppVersion(true), "1", media.getOs(true), media.getArch(true), file, this.getBuilder(), this.getLogger(), progress);
        writer.setInstallDir(this.getMedia().getInstallDir(true));
        writer.setVendor(projectSettings.getVendor(true));
        writer.setSummary(projectSettings.getSummary(true));
        writer.setLicense(projectSettings.getLicense(true));
        return writer;
    }

    @Override
    protected String getArchiveName() throws InstallException {
        return this.getBaseName() + ".rpm";
    }

    @Override
    protected void closeArchive() throws IOException, InstallException, InterruptedException {
        RpmWriter writer = (RpmWriter)this.getArchive();
        this.getLogger().log("Writing RPM install scripts", true);
        // The JRE unpack block goes after all symlink and desktop-entry commands already in
        // preScript.
        this.appendJreUnpackScript();
        // Closes the if block opened in createArchive, so the custom pre-uninstall text appended
        // below runs outside it, on upgrades as well as removals.
        this.postScript.append("fi\n");
        LinuxRPM media = (LinuxRPM)this.getMedia();
        String postInstall = CustomScriptWriter.getCustomScript(media.getPostInstallScript(), this.getBuilder());
        // The custom post-install script runs in the same shell after the generated steps, so it
        // sees RPM_INSTALL_PREFIX0 already set.
        this.preScript.append(postInstall);
        writer.setInstallScript(this.preScript.toString());
        String preUninstall = CustomScriptWriter.getCustomScript(media.getPreUninstallScript(), this.getBuilder());
        this.postScript.append(preUninstall);
        writer.setUninstallScript(this.postScript.toString());
        String preInstall = CustomScriptWriter.getCustomScript(media.getPreInstallScript(), this.getBuilder());
        // Pre-install and post-uninstall scriptlets receive no generated commands, so they are set
        // only when the custom script is non-empty.
        if (preInstall.length() > 0) {
            writer.setPreInstallScript(preInstall);
        }

        String postUninstall = CustomScriptWriter.getCustomScript(media.getPostUninstallScript(), this.getBuilder());
        if (postUninstall.length() > 0) {
            writer.setPostUninstallScript(postUninstall);
        }

        super.closeArchive();
    }

    private void appendJreUnpackScript() {
        this.preScript.append("\n");
        // Each of the six listed jars is unpacked only if its .pack file exists, and the whole
        // block runs only when rt.jar.pack is present. A failing unpack200 ends the install script
        // with exit 1. The working directory is saved and restored so that later custom commands
        // run from the prefix again.
        this.preScript.append("if [ -f \"$RPM_INSTALL_PREFIX0/jre/lib/rt.jar.pack\" ]; then\n");
        this.preScript.append("  old_pwd200=`pwd`\n");
        this.preScript.append("  cd \"$RPM_INSTALL_PREFIX0/jre\"\n");
        this.preScript.append("  echo \"Preparing JRE ...\"\n");
        this.preScript.append("  jar_files=\"lib/rt.jar lib/charsets.jar lib/plugin.jar lib/deploy.jar lib/ext/localedata.jar lib/jsse.jar\"\n");
        this.preScript.append("  for jar_file in $jar_files\n");
        this.preScript.append("  do\n");
        this.preScript.append("    if [ -f \"${jar_file}.pack\" ]; then\n");
        this.preScript.append("      bin/unpack200 -r ${jar_file}.pack $jar_file\n");
        this.preScript.append("\n");
        this.preScript.append("      if [ $? -ne 0 ]; then\n");
        this.preScript.append("        echo \"Error unpacking jar files. Aborting.\"\n");
        this.preScript.append("        exit 1\n");
        this.preScript.append("      fi\n");
        this.preScript.append("    fi\n");
        this.preScript.append("  done\n");
        // Its output is discarded and its exit status is not checked.
        this.preScript.append("  bin/java -Xshare:dump >/dev/null 2>&1\n");
        this.preScript.append("  cd \"$old_pwd200\"\n");
        this.preScript.append("fi\n");
        // Because this line is appended before closeArchive writes fi, it lands inside the
        // full-removal block and deletes all of jre/lib, including jars that unpack200 created at
        // install time.
        this.postScript.append("rm -Rf \"$RPM_INSTALL_PREFIX0/jre/lib\"\n");
    }

    @Override
    protected void addLinkEntry(LauncherConfig launcher) {
        super.addLinkEntry(launcher);
        // Backslashes become slashes and one trailing slash is dropped, so "bin\tool\" gives path
        // "bin/tool". lastIndexOf(47) searches for '/', which gives fileName "tool"; a path with
        // no slash is used whole.
        String path = launcher.getExternalFile().replace('\\', '/');
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        int slashIndex = path.lastIndexOf(47);
        String fileName;
        if (slashIndex > -1) {
            fileName = path.substring(slashIndex + 1);
        } else {
            fileName = path;
        }

        // The symlink keeps the target's own name in /usr/local/bin, which is why the removal line
        // uses only the last path segment.
        this.preScript.append("ln -sf \"$RPM_INSTALL_PREFIX0/" + path + "\" /usr/local/bin/\n");
        this.postScript.append("rm \"/usr/local/bin/" + fileName + "\"\n");
    }

    @Override
    protected void addExecutableEntry(LauncherConfig launcher) throws IOException, InstallException, InterruptedException {
        super.addExecutableEntry(launcher);
        LauncherSettings settings = launcher.getSettings().getLauncherSettings();
        this.preScript.append("ln -sf \"$RPM_INSTALL_PREFIX0/" + JreVersionChecks.buildFilePath(launcher) + "\" /usr/local/bin/\n");
        // The removal names the link by the settings' executable name rather than by the last
        // segment of the linked path.
        this.postScript.append("rm \"/usr/local/bin/" + settings.getExecutableName(true) + "\"\n");
        // Only GUI launchers that are not excluded from the menu get a desktop entry, and an empty
        // menu name falls back to the display name.
        if (settings.getType() == LauncherType.GUI && !launcher.isExcludeFromMenu()) {
            String menuName = launcher.getMenuName(true);
            if (menuName.length() == 0) {
                menuName = launcher.getDisplayName(true);
            }

            this.postScript.append("rm \"$RPM_INSTALL_PREFIX0/" + settings.getExecutableName(true) + ".desktop\"\n");
            // The install script writes the entry with echo -e. The Java newlines stay inside one
            // double-quoted shell string that ends at the > redirection below.
            this.preScript.append("echo -e \"[Desktop Entry]\n");
            this.preScript.append("Type=Application\n");
            this.preScript.append("Name=" + menuName + "\n");
            // The Java string \\\" emits \" into the script, so the quotes survive inside the
            // outer echo string. RPM_INSTALL_PREFIX0 expands at install time.
            this.preScript.append("Exec=/bin/sh \\\"$RPM_INSTALL_PREFIX0/" + JreVersionChecks.buildFilePath(launcher) + "\\\"\n");
            File iconFile = null;
            // The 32-pixel PNG setting wins, and the 16-pixel one is used only when it is empty.
            // With neither set there is no Icon line and no icon in the archive.
            if (!launcher.getPngIcon32File(true).equals("")) {
                iconFile = this.resolveCanonicalFile(launcher.getPngIcon32File(true));
            } else if (!launcher.getPngIcon16File(true).equals("")) {
                iconFile = this.resolveCanonicalFile(launcher.getPngIcon16File(true));
            }

            if (iconFile != null) {
                // The icon is packed under .install4j/<executable>.png, and the Icon line points
                // at that installed copy.
                String iconPath = ".install4j/" + settings.getExecutableName(true) + ".png";
                this.preScript.append("Icon=$RPM_INSTALL_PREFIX0/" + iconPath + "\n");
                // 420 == 0644
                this.getArchive().addEntry(new ArchiveEntry(this.resolveInArchive(iconPath), 420, iconFile));
            }

            // The closing quote ends the echo string. The output goes to
            // <prefix>/<executable>.desktop, the same file the uninstall script removes.
            this.preScript.append("\" > \"$RPM_INSTALL_PREFIX0/" + settings.getExecutableName(true) + ".desktop\"\n");
        }

    }

    @Override
    public String getMediaTypeName() {
        return "linux";
    }
}
