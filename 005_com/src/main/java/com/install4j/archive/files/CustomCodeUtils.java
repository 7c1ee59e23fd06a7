/*
 * Static helpers shared by the media builders. They check a bundled JRE against the project's Java
 * version range, copy version constraints into launcher settings, sanitise names and work out
 * where launchers live in the staging tree. A launcher whose file set belongs to a matching root
 * is placed under an .i4j_external_<rootId> directory. archivePath, externalPrefix and
 * prepareDirectory build that same layout, so the path inside the archive matches the directory
 * created on disk. relativePath turns staging files into the relative paths used as keys
 * elsewhere.
 */
package com.install4j.archive.files;

import com.common.config.ExecutableSettings;
import com.common.config.JavaSettings;
import com.common.config.LauncherSettings;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.Project;
import com.install4j.files.RootFileSet;
import com.install4j.jre.IncludedJreOption;
import com.install4j.launcher.Launcher;
import com.install4j.media.MediaFile;
import com.install4j.gui.jre.JreInfo;
import com.install4j.gui.jre.JreRegistry;
import com.install4j.media2.MediaFileBuilder;
import com.common.util.lang.VersionUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CustomCodeUtils {
    public static final String REPLACED_CHARS = "";
    private static final String minJreVersion = "1.3";

    /**
     * Only logs warnings and changes nothing; an unknown JRE name logs nothing. The JRE version is
     * cut at the first underscore, so 1.8.0_202 becomes 1.8.0, before it is compared with the
     * minimum and any maximum.
     */
    public static void checkBundledJre(MediaFileBuilder mediaCreator, MediaFile mediaFile) {
        if (mediaFile.getJreOption().hasIncludedJre()) {
            IncludedJreOption includedJreOption = (IncludedJreOption) mediaFile.getJreOption();
            String jreName = includedJreOption.getIncludedJreName(true);
            JreInfo jreInfo = JreRegistry.getInstance().findByBaseName(jreName);
            if (jreInfo != null) {
                String version = jreInfo.getVersion();
                if (version.indexOf('_') > 0) {
                    version = version.substring(0, version.indexOf('_'));
                }

                ApplicationInfo applicationInfo = mediaCreator.getConfig().getApplicationInfo();
                String jreMin = applicationInfo.getMinJavaVersion(true);
                String jreMax = applicationInfo.getMaxJavaVersion(true);
                if (!VersionUtil.isAtLeast(version, jreMin)) {
                    mediaCreator.getProgressLog().log(MessageFormatter.wrapHighlight("[WARNING] The version of the bundled JRE is too low. It should be at least " + jreMin + "!"), false);
                } else {
                    // A blank maximum means no upper bound. The maximum is checked only when the
                    // minimum is met, so at most one warning is logged.
                    if (jreMax.trim().length() > 0 && !VersionUtil.isAtLeast(jreMax, version)) {
                        mediaCreator.getProgressLog().log(MessageFormatter.wrapHighlight("[WARNING] The version of the bundled JRE is too high. It should be at most " + jreMax + "!"), false);
                    }
                }
            }
        }
    }

    /**
     * Spaces always become underscores, and dots do too when includeDots is set; for example, My
     * App.1 becomes My_App_1.
     */
    public static String sanitizeName(String name, boolean includeDots) {
        for (int i = 0; i < REPLACED_CHARS.length(); i++) {
            name = name.replace(REPLACED_CHARS.charAt(i), '_');
        }
        if (includeDots) {
            name = name.replace('.', '_');
        }
        return name.replace(' ', '_');
    }

    /**
     * Compares the two versions as strings and returns whichever of 1.3 and the project minimum
     * sorts higher. For example, 1.5 is returned unchanged.
     */
    public static String minVersion(Project project) {
        String minVersion = project.getApplicationInfo().getMinJavaVersion(true);
        if (minJreVersion.compareTo(minVersion) > 0) {
            return minJreVersion;
        } else {
            return minVersion;
        }
    }

    public static String maxVersion(Project project) {
        return project.getApplicationInfo().getMaxJavaVersion(true);
    }

    /**
     * Copies the project's version filter, minimum, maximum and policy into the launcher's Java
     * settings. The identity check skips the copy when both are the same list, since clearing it
     * first would leave nothing for addAll to add.
     */
    public static void applyVersionSettings(Project project, LauncherSettings settings) {
        ApplicationInfo applicationInfo = project.getApplicationInfo();
        JavaSettings javaSettings = settings.getJavaSettings();
        List jreVersions = javaSettings.getVersionFilter().getVersions();
        List projectVersions = applicationInfo.getJavaVersionFilter().getVersions();
        if (!(jreVersions == projectVersions)) {
            jreVersions.clear();
            jreVersions.addAll(projectVersions);
        }

        javaSettings.setMinJavaVersion(minVersion(project));
        javaSettings.setMaxJavaVersion(maxVersion(project));
        javaSettings.setJavaVersionPolicy(applicationInfo.getJavaVersionPolicy());
    }

    /**
     * Builds the launcher's path inside the archive with forward slashes: any external prefix,
     * then either the external file or the executable directory plus the name. Example: directory
     * bin and name app give bin/app, and a directory that is . or blank is left out.
     */
    public static String archivePath(Launcher launcher, MediaFileBuilder mediaCreator) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append(externalPrefix(launcher, mediaCreator));

        if (launcher.isExternal()) {
            stringBuffer.append(launcher.getExternalFile().replace('\\', '/'));
        } else {
            ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
            String executableDir = executableSettings.getExecutableDirectory(true);
            if (!executableDir.equals(".") && executableDir.trim().length() > 0) {
                stringBuffer.append(executableDir.replace('\\', '/'));
                stringBuffer.append('/');
            }
            String executableName = executableSettings.getExecutableName(true);
            stringBuffer.append(executableName);
        }
        return stringBuffer.toString();
    }

    /**
     * Needs a builder and a non-blank file set. It returns the prefix of the first matching root,
     * with a trailing slash, and otherwise adds no prefix.
     */
    public static String externalPrefix(Launcher launcher, MediaFileBuilder mediaCreator) {
        if (mediaCreator != null && launcher.getFileset().trim().length() > 0) {
            for (RootFileSet rootFileSet : mediaCreator.getConfig().getResourceList().getRoots()) {
                if (rootFileSet.getFileSet().equals(launcher.getFileset()) && rootFileSet.getLocation(false).equals("")) {
                    return ".i4j_external_" + rootFileSet.getId() + '/';
                }
            }
        }
        return "";
    }

    /**
     * Strips the canonical directory path plus one separator character. A target that does not lie
     * under the directory, or the directory itself, comes back as its full canonical path.
     * Example: /tmp/s and /tmp/s/lib/a.jar give lib/a.jar.
     */
    public static String relativePath(File targetFile, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetFileName = targetFile.getCanonicalPath();
        if (targetFileName.startsWith(dirPath) && targetFileName.length() > dirPath.length()) {
            return targetFileName.substring(dirPath.length() + 1);
        } else {
            return targetFileName;
        }
    }

    /**
     * Creates the launcher's executable directory inside tmpDir and returns it. When the
     * launcher's file set belongs to a matching root, the directory is nested under that root's
     * external directory, mirroring archivePath.
     */
    public static File prepareDirectory(Launcher launcher, MediaFileBuilder configBuilder, File tmpDir) {
        ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
        File launcherDir = new File(tmpDir, executableSettings.getExecutableDirectory(true));
        if (launcher.getFileset().trim().length() > 0) {
            for (RootFileSet rootFileSet : configBuilder.getConfig().getResourceList().getRoots()) {
                if (rootFileSet.getFileSet().equals(launcher.getFileset()) && rootFileSet.getLocation(false).equals("")) {
                    launcherDir = new File(new File(tmpDir, ".i4j_external_" + rootFileSet.getId()), executableSettings.getExecutableDirectory(true));
                    break;
                }
            }
        }
        launcherDir.mkdirs();
        return launcherDir;
    }


}
