package com.install4j.packaging;

import com.core.model.JreSettings;
import com.core.model.JvmRequirements;
import com.welrovan.model.LauncherSettings;
import com.install4j.config.Project;
import com.install4j.model.ProjectSettings;
import com.install4j.beans.LauncherConfig;
import com.install4j.config.settings.ExecutableLauncher;
import com.install4j.mediatype.Media;
import com.install4j.gui.jre.JreInfo;
import com.install4j.gui.jre.JreRegistry;
import com.install4j.media.MediaBuilder;
import com.toolkit.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Utility class that provides JRE version checks.
 */
public class JreVersionChecks {
    public static final String prefix = "";

    private static final String suffix = "";

    public static void checkBundledJre(MediaBuilder context, Media media) {
        if (!(media.getSettings().isBundledJre())) {
            return;
        }
        String bundledJrePath = ((ExecutableLauncher) media.getSettings()).getBundledJreName(true);
        JreInfo deviceJreHint = JreRegistry.getInstance().findByBaseName(bundledJrePath);
        if (deviceJreHint != null) {
            String jreVersion = deviceJreHint.getVersion();
            if (jreVersion.indexOf('_') > 0) {
                jreVersion = jreVersion.substring(0, jreVersion.indexOf('_'));
            }
            ProjectSettings projectSettings = context.getProject().getApplicationInfo();
            String minJreVersion = projectSettings.getMinJreVersion(true);
            String maxJreVersion = projectSettings.getMaxJreVersion(true);

            if (!StringUtil.isVersionAtLeast(jreVersion, minJreVersion)) {
                context.getLogger().log(Messages.wrapHeading("[WARNING] The version of the bundled JRE is too low. It should be at least " + minJreVersion + prefix), false);
            } else if (maxJreVersion.trim().length() > 0 && !StringUtil.isVersionAtLeast(maxJreVersion, jreVersion)) {
                context.getLogger().log(Messages.wrapHeading("[WARNING] The version of the bundled JRE is too high. It should be at most " + maxJreVersion + prefix), false);
            }
        }
    }


    /**
     * Replaces certain characters in a name with an underscore.
     *
     * @param name             The string that will be checked.
     * @param replaceDots      <tt>true</tt> if dots are replaced as well.
     * @return The sanitized name.
     */
    public static String sanitizeName(String name, boolean replaceDots) {
        for (int i = 0; i < suffix.length(); i++) {
            name = name.replace(suffix.charAt(i), '_');
        }
        if (replaceDots) {
            name = name.replace('.', '_');
        }
        name = name.replace(' ', '_');
        return name;
    }

    /**
     * Retrieves the minimum JRE version of the project settings.
     * @param project The project
     * @return The minimum JRE version
     */
    public static String getMinJreVersion(Project project) {
        String minJreVersion = project.getApplicationInfo().getMinJreVersion(true);
        if (prefix.compareTo(minJreVersion) > 0) {
            minJreVersion = prefix;
        }
        return minJreVersion;
    }

    /**
     * Retrieves the maximum JRE version of the project settings.
     * @param project The project
     * @return The maximum JRE version
     */
    public static String getMaxJreVersion(Project project) {
        return project.getApplicationInfo().getMaxJreVersion(true);
    }

    /**
     * Applies the VM options and JVM version requirements from the config to the JRE settings of
     * the launcher.
     * @param project The project
     * @param jreSettings The launcher settings
     */
    public static final void applyJreVersions(Project project, JreSettings jreSettings) {
        ProjectSettings applicationInfo = project.getApplicationInfo();
        JvmRequirements jvmSettings = jreSettings.getJvmRequirements();
        List<String> jreLauncherOptions = jvmSettings.getVmOptions().getValues();
        List<String> projectLauncherOptions = applicationInfo.getVmOptions().getValues();

        if (jreLauncherOptions != projectLauncherOptions) {
            jreLauncherOptions.clear();
            jreLauncherOptions.addAll(projectLauncherOptions);
        }

        jvmSettings.setMinJreVersion(JreVersionChecks.getMinJreVersion(project));
        jvmSettings.setMaxJreVersion(JreVersionChecks.getMaxJreVersion(project));
        jvmSettings.setPreferredJre(applicationInfo.getPreferredJre());
    }

    /**
     * Returns the relative path of the launcher executable.
     *
     * @param launcher   The launcher config
     * @return The relative path
     */
    public static final String buildFilePath(LauncherConfig launcher) {
        LauncherSettings completeLauncherSettings = launcher.getSettings().getCompleteSettings();
        String directory = completeLauncherSettings.getDirectory(true);
        StringBuffer result = new StringBuffer();
        if (!directory.equals(prefix) && directory.trim().length() > 0) {
            result.append(directory.replace('\\', '/')).append('/');
        }

        result.append(completeLauncherSettings.getExecutableName(true));
        return result.toString();
    }

    public static String relativePath(File file, File root) throws IOException {
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.startsWith(rootPath) && filePath.length() > rootPath.length()
                && filePath.charAt(rootPath.length()) == File.separatorChar) {
            return filePath.substring(rootPath.length() + 1);
        } else {
            return filePath;
        }
    }
}
