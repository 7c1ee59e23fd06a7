/*
 * Static helpers for media set compilation. They warn when a bundled JRE falls outside the
 * project's Java version range, copy JRE requirements from the project settings into the launcher
 * configuration, and build file names and relative paths for executables and distribution files.
 * The class holds no state besides two constants. getMinJavaVersion feeds setJreRequirements, and
 * getStrippedFilename is used to turn absolute files into keys relative to a base directory.
 */
package com.install4j.compiler.components;

import com.welneria.framework.util.StringUtil;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.ProjectConfig2;
import com.install4j.config2.Launcher;
import com.install4j.config.GeneralSettings;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.jre.IncludedJreSettings;
import com.install4j.config.InstallerProject;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.gui.jre.BundledJRE;
import com.install4j.gui.jre.JRERegistry;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Helper class for various media set operations
 */
public class MediaSetUtils {
    /**
     * Each character in this string is turned into an underscore by fileName before dots and
     * spaces are replaced.
     */
    public static final String BAD_CHARS = "";

    /**
     * Floor for the minimum Java version handed to launchers; getMinJavaVersion never returns a
     * value that sorts before it.
     */
    private static final String INSTALLER_MIN_JAVA_VERSION = "";

    /**
     * Only emits warnings through the compiler's message sink and never stops compilation. Nothing
     * happens when there is no bundled JRE or the registry has no entry for its file name. When
     * hasJre is true, the settings object must be an IncludedJreSettings, or the cast throws
     * ClassCastException.
     */
    public static void checkCompatibility(Install4JCompiler install4JCompiler, MediaSetBase mediaSetBase) {
        if (mediaSetBase.getJreSettings().hasJre()) {
            String jreFilename = ((IncludedJreSettings) mediaSetBase.getJreSettings()).getIncludedJre(true);
            BundledJRE includedJre = JRERegistry.getInstance().getJREForFilename(jreFilename);
            if (includedJre != null) {
                String jreVersion = includedJre.getVersion();
                // Drops everything from the first underscore onward, so "1.8.0_202" is compared as
                // "1.8.0". A leading underscore (index 0) is kept because of the > 0 test.
                int es = jreVersion.indexOf('_');
                if (es > 0) {
                    jreVersion = jreVersion.substring(0, es);
                }
                GeneralSettings generalSettings = install4JCompiler.getConfig().getProjectInfoSection();
                String javaMinVersion = generalSettings.getJavaMinVersion(true);
                String javaMaxVersion = generalSettings.getJavaMaxVersion(true);
                // The maximum is checked only when the minimum test passes and a non-blank maximum
                // is set, so at most one warning is printed. For the maximum check the operands
                // are passed in the reverse order from the minimum check.
                if (!StringUtil.isJRECompatible(jreVersion, javaMinVersion)) {
                    install4JCompiler.getMessageSink().terminalMessage(TextDisplayUtil.warningOutput("[WARNING] The version of the bundled JRE is too low. It should be at least " + javaMinVersion + ""), false);
                } else if (javaMaxVersion.trim().length() > 0 && !StringUtil.isJRECompatible(javaMaxVersion, jreVersion)) {
                    install4JCompiler.getMessageSink().terminalMessage(TextDisplayUtil.warningOutput("[WARNING] The version of the bundled JRE is too high. It should be at most " + javaMaxVersion + ""), false);
                }
            }
        }
    }

    /**
     * Example: "My App.v2" becomes "My_App_v2", provided none of its characters are in BAD_CHARS.
     */
    public static String fileName(String name) {
        for (int i = 0; i < BAD_CHARS.length(); i++) {
            name = name.replace(BAD_CHARS.charAt(i), '_');
        }
        return name.replace('.', '_').replace(' ', '_');
    }

    public static String getMinJavaVersion(InstallerProject config) {
        String minJavaVersion = config.getProjectInfoSection().getJavaMinVersion(true);
        // Compares the two strings lexicographically with String.compareTo and returns whichever
        // sorts later.
        if (INSTALLER_MIN_JAVA_VERSION.compareTo(minJavaVersion) > 0) {
            minJavaVersion = INSTALLER_MIN_JAVA_VERSION;
        }
        return minJavaVersion;
    }

    public static String getMaxJavaVersion(InstallerProject config) {
        return config.getProjectInfoSection().getJavaMaxVersion(true);
    }

    /**
     * Copies the JDK search sequence, version bounds and beta-VM flag from the project settings
     * into the launcher config. The minimum comes from getMinJavaVersion, so the installer floor
     * applies.
     */
    public static final void setJreRequirements(InstallerProject config, ProjectConfig2 ccConfig) {
        GeneralSettings generalsection = config.getProjectInfoSection();
        JavaLauncherConfig pluginConfig = ccConfig.getJavaLauncherConfig();
        List vmSelectionList = pluginConfig.getVmSelection().getEntries();
        List searchSeq = generalsection.getJdkSearchSequence().getEntries();
        // If both getters return the same list instance, clearing first would also empty the
        // source before addAll, so the copy runs only for distinct lists.
        if (vmSelectionList != searchSeq) {
            vmSelectionList.clear();
            vmSelectionList.addAll(searchSeq);
        }
        pluginConfig.setMinVersion(getMinJavaVersion(config));
        pluginConfig.setMaxVersion(getMaxJavaVersion(config));
        pluginConfig.setAllowBetaVM(generalsection.isAllowBetaVM());
    }

    /**
     * Example: directory "bin\\win" and name "app" give "bin/win/app". A blank directory yields
     * just the executable name.
     */
    public static final String getRelativeExecutableFilename(Launcher launcherConfig) {
        ExecutableConfig executableConfig = launcherConfig.getLauncherSettings().getExecutableConfig();
        String dir = executableConfig.getExecutableDir(true);
        StringBuffer relExeFile = new StringBuffer();
        if (!dir.equals("") && dir.trim().length() > 0) {
            relExeFile.append(dir.replace('\\', '/'));
            relExeFile.append('/');
        }
        relExeFile.append(executableConfig.getExecutableName(true));
        return relExeFile.toString();
    }

    public static String getStrippedFilename(File file, File baseDir) throws IOException {
        final String baseDirString = baseDir.getCanonicalPath();
        final String fileString = file.getCanonicalPath();
        final String s = baseDir.getCanonicalPath();
        int rootLength = s.length();
        // Canonical paths make the prefix test work across "..", relative paths and symlinks.
        // Example: base "/a/b" and file "/a/b/c/d.txt" give "c/d.txt". Skipping one extra
        // character drops the separator. When the file equals the base directory or is not under
        // it, the full canonical path is returned.
        if (fileString.startsWith(baseDirString) && fileString.length() > baseDirString.length()) {
            return fileString.substring(baseDirString.length() + 1);
        }
        return fileString;
    }
}
