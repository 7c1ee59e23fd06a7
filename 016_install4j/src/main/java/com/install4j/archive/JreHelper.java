/*
 * Static helpers for media builds. They warn when a bundled JRE's version lies outside the
 * project's minimum and maximum, and copy the project's JRE search sequence and version bounds
 * into a launcher's Java config. They also replace unsafe characters in file names and compute
 * launcher paths and directories relative to an installation root. getRelativeFilePath and
 * createTargetDirectory both apply getExternalRootPrefix, so a computed path and its created
 * directory agree for launchers under an external root.
 */
package com.install4j.archive;

import com.melmedor.exceptions.BuildException;
import com.welrovan.config.JavaConfig;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;
import com.welneria.framework.util.StringUtils;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ProjectConfig;
import com.install4j.config.files.FileRoot;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.gui.jredownload.JreBundle;
import com.install4j.gui.jredownload.JreManager;
import com.install4j.runtime.util.VersionCheck;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class JreHelper {

    /**
     * The characters that sanitizeFileName replaces with '_'.
     */
    public static final String ILLEGAL_FILE_CHARS = ":*?\"<>|/\\";
    private static final String MIN_JRE_VERSION = "1.6";

    /**
     * Acts only for downloadable media whose configured bundle id is known to the JRE manager;
     * otherwise it does nothing.
     */
    public static void checkBundledJre(MediaBuilder2 context, BaseMediaSettings mediaSettings) {
        if (context.isDownloadable(mediaSettings)) {
            String needsBundle = mediaSettings.getJreBundleConfig().getBundleId(true);
            JreBundle bundle = JreManager.getInstance().findBundle(needsBundle);
            if (bundle != null) {
                String v = bundle.getVersion();
                // "1.8.0_202" becomes "1.8.0". A leading underscore (index 0) leaves the version
                // unchanged.
                if (v.indexOf('_') > 0) {
                    v = v.substring(0, v.indexOf('_'));
                }
                ApplicationConfig applicationConfig = context.getProject().getApplicationConfig();
                String minVersion = applicationConfig.getMinJavaVersion(true);
                String maxVersion = applicationConfig.getMaxJavaVersion(true);
                // The minimum is checked first, so at most one warning is logged. A blank maximum
                // disables the upper check.
                if (!StringUtils.isVersionAtLeast(v, minVersion)) {
                    context.getProgressMonitor().log(LogMessage.formatWarning("[WARNING] The version of the bundled JRE is too low. It should be at least " + minVersion + "!"), false);
                } else if (maxVersion.trim().length() > 0 && !StringUtils.isVersionAtLeast(maxVersion, v)) {
                    context.getProgressMonitor().log(LogMessage.formatWarning("[WARNING] The version of the bundled JRE is too high. It should be at most " + maxVersion + "!"), false);
                }
            }
        }
    }

    /**
     * "My App:1.0" gives "My_App_1.0", or "My_App_1_0" when removeDots is set.
     */
    public static String sanitizeFileName(String name, boolean removeDots) {
        for(int i = 0; i < ILLEGAL_FILE_CHARS.length(); ++i) {
            name = name.replace(ILLEGAL_FILE_CHARS.charAt(i), '_');
        }

        if (removeDots) {
            name = name.replace('.', '_');
        }

        name = name.replace(' ', '_');
        return name;
    }

    /**
     * Raises the configured minimum to at least 1.6: "1.5" gives "1.6", while "1.8" stays "1.8".
     */
    public static String getJreMinVersion(ProjectConfig project) {
        String verStr = project.getApplicationConfig().getMinJavaVersion(true);
        if (VersionCheck.checkCompatible(MIN_JRE_VERSION, verStr)) {
            return verStr;
        } else {
            return MIN_JRE_VERSION;
        }
    }

    public static String getJreMaxVersion(ProjectConfig project) {
        return project.getApplicationConfig().getMaxJavaVersion(true);
    }

    public static void applyJreSettings(ProjectConfig project, LauncherConfig launcherSettings) {
        ApplicationConfig appSettings = project.getApplicationConfig();
        JavaConfig javaConfig = launcherSettings.getJavaConfig();

        List jreSearchPaths = javaConfig.getSearchSequence().getEntries();
        List possibleJreSearchPaths = appSettings.getJreSearchSequence().getEntries();
        // If both lists are the same object, clearing one would empty the other before addAll, so
        // the copy is skipped.
        if (jreSearchPaths != possibleJreSearchPaths) {
            jreSearchPaths.clear();
            jreSearchPaths.addAll(possibleJreSearchPaths);
        }
        javaConfig.setMinVersion(getJreMinVersion(project));
        javaConfig.setMaxVersion(getJreMaxVersion(project));
        javaConfig.setPreferredVm(appSettings.getPreferredVm());
    }

    /**
     * For an internal launcher with directory "bin" and name "app", the result is "bin/app". A
     * directory of "." or blank adds nothing, giving "app". External files use their external path
     * with forward slashes. Both forms are preceded by any external root prefix.
     */
    public static String getRelativeFilePath(OptionalFile optionalFile, MediaBuilder2 context) throws IOException, BuildException {
        StringBuilder sb = new StringBuilder();
        sb.append(getExternalRootPrefix(optionalFile, context));
        if (optionalFile.isExternal()) {
            sb.append(optionalFile.getExternalPath(true).replace('\\', '/'));
        } else {
            final LauncherSettings settings = optionalFile.getLauncher().getExecutableSettings();
            String entry = settings.getExecutableDirectory(true);
            if (!entry.equals(".") && entry.trim().length() > 0) {
                sb.append(entry.replace('\\', '/'));
                sb.append('/');
            }
            sb.append(settings.getExecutableName(true));
        }
        return sb.toString();
    }

    /**
     * Looks for a root in the owning project whose name matches the file's root name and whose
     * unexpanded path is empty, then maps it to the root used in this build. The result is
     * ".i4j_external_<id>/", or an IllegalStateException when no used root exists. Without a
     * context, a blank root name or a matching root, the result is "".
     */
    public static String getExternalRootPrefix(OptionalFile optionalFile, MediaBuilder2 context) {
        String prefix = "";
        if (context != null && optionalFile.getFileRootName().trim().length() > 0) {
            for (FileRoot root : optionalFile.getOwnerProject().getFilesConfig().getRoots()) {
                if (root.getName().equals(optionalFile.getFileRootName()) && root.getPath(false).equals("")) {
                    FileRoot usedRoot = context.getBuildContext().getUsedRoot(root);
                    if (usedRoot != null) {
                        return ".i4j_external_" + usedRoot.getId() + '/';
                    }
                    throw new IllegalStateException("used root is null");
                }
            }
        }

        return prefix;
    }

    public static String getRelativePath(File file, File root) throws IOException {
        String rootPath = root.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator check stops root "/a/b" from matching "/a/bc/x", which comes back
        // unchanged as its full canonical path. "/a/b/c" gives "c".
        if (filePath.startsWith(rootPath) && filePath.length() > rootPath.length()
                && filePath.charAt(rootPath.length()) == File.separatorChar) {
            return filePath.substring(rootPath.length() + 1);
        }
        return filePath;
    }

    /**
     * Creates the launcher's executable directory under jreTarget, or under jreTarget plus the
     * external root prefix when there is one, and returns it.
     */
    public static File createTargetDirectory(OptionalFile optionalFile, MediaBuilder2 context, File jreTarget) {
        LauncherSettings entrySettings = optionalFile.getLauncher().getExecutableSettings();
        File dir = new File(jreTarget, entrySettings.getExecutableDirectory(true));

        String externalRootPrefix = getExternalRootPrefix(optionalFile, context);
        if (externalRootPrefix.length() > 0) {
            final File externalRoot = new File(jreTarget, externalRootPrefix);
            dir = new File(externalRoot, entrySettings.getExecutableDirectory(true));
        }

        dir.mkdirs();
        return dir;
    }
}
