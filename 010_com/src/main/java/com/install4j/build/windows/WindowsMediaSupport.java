package com.install4j.build.windows;

import com.install4j.Install4JApplication;
import com.install4j.config.ConfigDocument;
import com.install4j.config.exe.ExeProjectConfig;
import com.install4j.config.launcher.LauncherDefinition;
import com.install4j.config.media.Architecture;
import com.install4j.config.media.MediaInstallerConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.media.BuildContext;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.installer.config.Bitness;
import com.launcherkit.config.ExecutionLevel;
import com.melmedor.ProgressListener;
import com.melmedor.config.ExecutableSettings;
import com.melmedor.config.LauncherSettings;
import com.welneria.framework.util.ProgressRange;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Windows-specific steps of building installer executables: the runtime files, the
 * architecture of the executables and the settings they take from the applications.
 */
public class WindowsMediaSupport {

    /**
     * A file of the installation's runtime directory.
     */
    public static class RuntimeFile {
        private final String name;
        private final File file;

        public RuntimeFile(String name, File file) {
            this.name = name;
            this.file = file;
        }

        public String getName() {
            return name;
        }

        public File getFile() {
            return file;
        }
    }

    private static final String[] RUNTIME_FILES = {"i4jinst.dll", "i4jdel.exe"};

    /**
     * The native runtime files of the resource directory; for 64-bit media the "_x64" variant of
     * a file where there is one.
     */
    public static List<RuntimeFile> getRuntimeFiles(boolean is64Bit) {
        File resourceDirectory = Install4JApplication.getInstance().getInstallationDirectory();
        List<RuntimeFile> result = new ArrayList<RuntimeFile>();
        for (String name : RUNTIME_FILES) {
            File file = new File(resourceDirectory, name);
            if (is64Bit) {
                int dot = name.lastIndexOf('.');
                File file64 = new File(resourceDirectory, name.substring(0, dot) + "_x64" + name.substring(dot));
                if (file64.isFile()) {
                    file = file64;
                }
            }
            if (file.isFile()) {
                result.add(new RuntimeFile(name, file));
            }
        }
        return result;
    }

    public static String getArchitectureName(Architecture architecture) {
        return architecture == Architecture.ONLY_64 ? "windows-x64" : "windows-x86";
    }

    public static Bitness toBitness(Architecture architecture) {
        return architecture == Architecture.ONLY_64 ? Bitness.BIT64 : Bitness.BIT32;
    }

    /**
     * Gives the installer and every executable launcher the architecture of the media file; a
     * launcher without a main class is an error.
     */
    public static void configureLaunchers(ExeProjectConfig installerConfig, ProgressRange progress, WindowsInstallerGenerator generator, MediaInstallerConfig config, List<String> errorMessages) {
        List<LauncherDefinition> launchers = new ArrayList<LauncherDefinition>(generator.getLaunchers());
        if (installerConfig != null) {
            launchers.add(installerConfig);
        }
        for (LauncherDefinition launcher : launchers) {
            if (launcher.getMainClass() == null || launcher.getMainClass().isEmpty()) {
                errorMessages.add("The launcher " + launcher.getName() + " has no main class.");
            }
            if (launcher instanceof ExeProjectConfig) {
                ((ExeProjectConfig)launcher).getProject().getExecutableSettings().set64Bit(config.getArchitecture() == Architecture.ONLY_64);
            }
        }
    }

    /**
     * Settings of the executable that follow from its application: an installer runs as an
     * installer executable, and elevation is required for the level that asks for administrator
     * rights.
     */
    public static void applyApplicationSettings(ConfigDocument document, ExecutableSettings settings, Application application) {
        settings.setInstaller(application instanceof InstallerApplication);
        settings.setRequireAdmin(settings.getExecutionLevel() == ExecutionLevel.REQUIRE_ADMINISTRATOR);
    }

    /**
     * The executable of an application gets the name and directory configured for it.
     */
    public static void configureApplication(BuildContext context, ApplicationConfig application, ExeProjectConfig config) {
        ExecutableSettings settings = config.getProject().getExecutableSettings();
        String name = application.getExecutableName(true);
        if (name != null && !name.trim().isEmpty()) {
            settings.setExecutableName(name.trim());
        }
        String directory = application.getExecutableDirectory(true);
        if (directory != null && !directory.trim().isEmpty()) {
            settings.setExecutableDirectory(directory.trim());
        }
    }

    public static LauncherSettings createLauncherSettings(ApplicationWithPath application) {
        return new LauncherSettings(application.getExecutableName(), application.getUsedExecutableDirectory());
    }

    /**
     * An icon can be generated when there are image files and all of them exist.
     */
    public static boolean canCreateIcon(List images, ProgressListener listener) {
        if (images == null || images.isEmpty()) {
            listener.addMessage("No image files for the installer icon, the default icon is used", false);
            return false;
        }
        for (Object image : images) {
            if (!((File)image).isFile()) {
                listener.addMessage("The icon image " + image + " does not exist, the default icon is used", false);
                return false;
            }
        }
        return true;
    }

    /**
     * The last step on a finished executable. This build does not sign executables, so unless
     * signing is skipped it says that the executable stays unsigned.
     */
    public static void postProcessExecutable(File executable, WindowsInstallerGenerator generator) {
        if (!generator.getContext().isSkipSigning()) {
            generator.getProgressListener().addMessage("The executable " + executable.getName() + " is not signed", true);
        }
    }
}
