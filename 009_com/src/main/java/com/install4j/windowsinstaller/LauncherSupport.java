/*
 * Builds and finishes Windows launcher executables for the media builders in this package, and
 * lists the native support files that ship with them. buildLauncher creates the output folder and
 * hands the launcher config to an AppIconBuilder, wrapped with a muted, rescaled logger when a
 * progress range is given. It then adjusts the .vmoptions file next to the result and runs the
 * media's optional post-processor on the built file. runPostProcessor is also called directly for
 * installers, and listPlatformFiles feeds both the platform zip and the zip archive builder.
 */
package com.install4j.windowsinstaller;

import com.common.ProgressLogger;
import com.launcherkit.build.ExecutableBuilder;
import com.welrovan.errors.InstallException;
import com.welrovan.model.LauncherSettings;
import com.toolkit.common.util.ProcessStreams;
import com.welneria.framework.util.ProgressRange;
import com.toolkit.common.util.StringUtil;
import com.install4j.Install4JApplication;
import com.install4j.beans.LauncherConfig;
import com.install4j.mediatype.Media;
import com.install4j.media.MediaBuilder;
import com.install4j.packaging.Messages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;

/**
 * Shared helpers for Windows launchers: platform files, launcher builds and the post-processor.
 *
 */
class LauncherSupport {

    public static final String PLATFORM_NAME = WindowsInstallerBuilder.PLATFORM_NAME;

    private static final String SHFOLDER_DLL = "_shfoldr.dll";
    private static final String I4JINST_DLL = "i4jinst.dll";
    private static final String UNICOWS_DLL = "unicows.dll";
    private static final String DELETER_EXE = "i4jdel.exe";
    private static final String EXECUTABLE_PLACEHOLDER = "\\$EXECUTABLE";

    /**
     * The 64-bit set has two files and takes i4jinst.dll from a copy with a .64 suffix, stored
     * under the plain name; the 32-bit set has four files, each stored under its own file name.
     */
    public static LauncherFile[] listPlatformFiles(boolean _64bit) {
        File installDir = Install4JApplication.getInstance().allMediaSets();
        LauncherFile[] files;
        if (_64bit) {
            files = new LauncherFile[2];
            files[0] = new LauncherFile(new File(installDir, I4JINST_DLL+".64"), I4JINST_DLL);
            files[1] = new LauncherFile(new File(installDir, DELETER_EXE));
        } else {
            files = new LauncherFile[4];
            files[0] = new LauncherFile(new File(installDir, SHFOLDER_DLL));
            files[1] = new LauncherFile(new File(installDir, I4JINST_DLL));
            files[2] = new LauncherFile(new File(installDir, UNICOWS_DLL));
            files[3] = new LauncherFile(new File(installDir, DELETER_EXE));
        }
        return files;
    }

    public static File buildLauncher(LauncherConfig launcherConfig, ProgressRange progressRange, MediaBuilder builder, Media media) throws InstallException, InterruptedException {
        LauncherSettings launcherSettings = launcherConfig.getSettings().getLauncherSettings();
        // The output directory from the launcher settings is resolved against the dist directory,
        // so a setting of bin puts the executable under the dist folder's bin subfolder.
        File outputDir = new File(builder.getDistDir(), launcherSettings.getOutputDirectory(true));
        outputDir.mkdirs();
        ExecutableBuilder appIconBuilder = createLauncherBuilder(launcherConfig, progressRange, builder);
        // Each launcher gets its own folder in the set directory named from its id, for example
        // launcher3 for id 3.
        File distFile = appIconBuilder.build(outputDir.getAbsolutePath(), new File(builder.getSetDir(), "launcher"+launcherConfig.getId()));
        // The .vmoptions file is expected beside the executable and is named after the executable
        // name from the settings.
        builder.adaptVmOptionsFile(new File(outputDir, launcherSettings.getExecutableName(true)+".vmoptions"));
        runPostProcessor(distFile, media, builder);
        return distFile;
    }

    private static ExecutableBuilder createLauncherBuilder(LauncherConfig launcherConfig, ProgressRange progressRange, MediaBuilder builder) {
        ProgressLogger pl = builder.getLogger();
        if (progressRange != null)
            pl = new ForwardingLogger(builder.getLogger(), progressRange, true);
        return new AppIconBuilder(launcherConfig, builder.getProject(), pl);
    }

    public static void runPostProcessor(File distFile, Media media, MediaBuilder builder) throws InstallException {
        File projectFile = builder.getProject().getProjectFile();
        // With no project file the working directory stays null, which Runtime.exec takes as the
        // current directory of this JVM.
        File d = null;
        if (projectFile != null) {
            d = projectFile.getParentFile();
        }

        ProgressLogger logger = builder.getLogger();

        if (!media.isRunPostProcessor())
            return;

        String postProcessorCommand = media.getPostProcessor(true).trim();
        if (postProcessorCommand.length() == 0)
            return;

        logger.log("Running post-processor", false);

        List commandTokens = new ArrayList();
        StringUtil.splitArguments(commandTokens, postProcessorCommand);
        String exeFile = distFile.getAbsolutePath();

        for (ListIterator it = commandTokens.listIterator(); it.hasNext(); ) {
            String token = (String) it.next();
            // Each $EXECUTABLE in a token is replaced with the absolute path of the built file,
            // and quoteReplacement keeps backslashes and dollar signs in a Windows path from being
            // read as group references. A token --in=$EXECUTABLE becomes --in= followed by that
            // path.
            it.set(token.replaceAll(EXECUTABLE_PLACEHOLDER, Matcher.quoteReplacement(exeFile)));
        }

        logger.log("Post-processor command is " + Messages.wrapPrefixed(StringUtil.joinArguments((String[]) commandTokens.toArray(new String[commandTokens.size()]))), true);

        boolean hasError = false;
        boolean error = media.isFailOnPostProcessorError();
        // The prefix only marks how serious a logged problem is, and it follows the fail-on-error
        // setting.
        String prefix = error ? "[ERROR] " : "[WARNING] ";
        try {
            Process process = Runtime.getRuntime().exec((String[]) commandTokens.toArray(new String[commandTokens.size()]), null, d);
            ProcessStreams.consume(process);
            try {
                int returnCode = process.waitFor();
                if (returnCode != 0) {
                    logger.log(Messages.wrapHeading(prefix + "Post-processor returned " + returnCode), false);
                    hasError = true;
                }
            } catch (InterruptedException e) {
                // An interrupt counts as an error but is reported only as a stack trace, not
                // through the logger.
                hasError = true;
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        } catch (IOException e) {
            logger.log(Messages.wrapHeading(prefix + "Could not run post-processor: " + e.getMessage()), false);
            hasError = true;
        }

        // A non-zero exit code, an interrupt or a start failure throws only when fail-on-error is
        // set. Otherwise it is just logged; an interrupt stays flagged so the build is cancelled.
        if (hasError && error) {
            throw new InstallException("Post-processor failed");
        }
    }

    /**
     * Pairs a file on disk with the name it gets inside an archive; the one-argument form reuses
     * the file's own name.
     */
    public static class LauncherFile {
        private File file;
        private String entryName;

        public LauncherFile(File file) {
            this.file = file;
            this.entryName = file.getName();
        }

        public LauncherFile(File file, String entryName) {
            this.file = file;
            this.entryName = entryName;
        }

        public File getFile() {
            return file;
        }

        public String getEntryName() {
            return entryName;
        }
    }

}
