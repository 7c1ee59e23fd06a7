/*
 * Static helpers shared by the installer and ZIP media builders for Windows. They map media
 * bitness to a platform name and a runtime bitness, list the native files shipped with the media,
 * and build and sign each launcher exe. They also run a configured post-processor before signing,
 * check icon lists and copy version info into launcher settings. buildLauncher is the main path:
 * it sets bitness and base directory, builds the exe, passes it through signExecutable and then
 * handles its .vmoptions file.
 */
package com.install4j.windows.build;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welrovan.build.ExecutableBuilder;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.LauncherSettings;
import com.welrovan.config.entries.VersionInfo;
import com.welneria.framework.util.ProgressRange;
import com.welneria.framework.util.StringUtils;
import com.install4j.Install4JApplication;
import com.install4j.archive.JreHelper;
import com.install4j.archive.LogMessage;
import com.install4j.archive.Platform;
import com.install4j.build.MediaBuilder2;
import com.install4j.signing.CodeSigner;
import com.install4j.signing.DigestType;
import com.install4j.signing.SigningException;
import com.install4j.signing.windows.ExeSigner;
import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaBitness;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.runtime.util.StreamConsumerThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;

public class WindowsBuildHelper {
    private static final String PLATFORM_WINDOWS = "windows";
    private static final String PLATFORM_WINDOWS_X64 = "windows-x64";
    private static final String DELETER_EXE_NAME = "i4jdel.exe";

    public static String platformNameFor(MediaBitness mediaBitness) {
        // Only ONLY_64 gives "windows-x64"; every other value, including null, gives "windows".
        return mediaBitness == MediaBitness.ONLY_64 ? PLATFORM_WINDOWS_X64 : PLATFORM_WINDOWS;
    }

    public static boolean isWindowsPlatform(String platformName) {
        // The comparison is exact and case-sensitive, and a null name throws NullPointerException.
        return platformName.equals(PLATFORM_WINDOWS_X64) || platformName.equals(PLATFORM_WINDOWS);
    }

    /**
     * Pairs a source file with the name it is stored under in an archive; the one-argument
     * constructor reuses the file's own name.
     */
    public static class PlatformEntry {
        private File file;
        private String entryName;

        public PlatformEntry(File file) {
            this.file = file;
            this.entryName = file.getName();
        }

        public PlatformEntry(File file, String entryName) {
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

    /**
     * Returns two entries, the installer DLL first and the deleter exe second. On 64-bit media the
     * file "i4jinst.dll.64" is stored under "i4jinst.dll", so both bitnesses use the same entry
     * name.
     */
    public static PlatformEntry[] createPlatformFiles(boolean only64) {
        File runtimeDir = Install4JApplication.getInstance().getInstallationDirectory();
        PlatformEntry[] platformEntries = new PlatformEntry[2];
        if (only64) {
            platformEntries[0] = new PlatformEntry(new File(runtimeDir, "i4jinst.dll.64"), "i4jinst.dll");
        } else {
            platformEntries[0] = new PlatformEntry(new File(runtimeDir, "i4jinst.dll"));
        }
        platformEntries[1] = new PlatformEntry(new File(runtimeDir, DELETER_EXE_NAME));
        return platformEntries;
    }

    public static void buildLauncher(OptionalFile launcher, ProgressRange progressRange, MediaBuilder2 buildContext, BaseMediaSettings mediaSettings, List<File> generatedFiles, Map<String, String> environment) throws BuildException, InterruptedException, IOException {
        LauncherConfig launcherConfig = launcher.getLauncherConfig();
        // The launcher is 64-bit only for ONLY_64 media, as with the installer exe.
        launcherConfig.getSettings().setBit64(mediaSettings.getMediaBitness() == MediaBitness.ONLY_64);
        launcherConfig.getResources().setBaseDirectory(buildContext.getDistDir().getPath());
        File targetDir = JreHelper.createTargetDirectory(launcher, buildContext, buildContext.getDistDir());
        ExecutableBuilder launcherBuilder = createLauncherBuilder(launcher, progressRange, buildContext);
        // The exe is built for the launcher's target directory, with a file named "launcher" plus
        // the launcher id under the current media directory as the second argument.
        File exeFile = launcherBuilder.build(targetDir.getAbsolutePath(), new File(buildContext.getCurrentMediaDir(), "launcher" + launcher.getId()));
        // signExecutable runs the post-processor before signing, so both steps apply to every
        // launcher exe.
        signExecutable(exeFile, mediaSettings, buildContext);
        LauncherSettings launcherSettings = launcherConfig.getSettings();
        // The options file sits in the target directory, named after the launcher base name, e.g.
        // "myapp.vmoptions". It is added to generatedFiles only when handleVmOptionsFile returns
        // true.
        File vmOptionsFile = new File(targetDir, launcherSettings.getBaseName(true) + ".vmoptions");
        if (buildContext.handleVmOptionsFile(launcher, vmOptionsFile, true)) {
            generatedFiles.add(vmOptionsFile);
        }
    }

    private static ExecutableBuilder createLauncherBuilder(OptionalFile launcher, ProgressRange progressRange, MediaBuilder2 buildContext) {
        ProgressMonitor innerLog = buildContext.getProgressMonitor();
        if (progressRange != null) {
            // With a progress range the log is wrapped with filtering on, so only important
            // messages and warnings from the launcher build reach the monitor.
            innerLog = new FilteredLogger(buildContext.getProgressMonitor(), progressRange, true);
        }
        return new LauncherExeBuilder(launcher, innerLog, buildContext);
    }

    /**
     * Runs the configured post-processor command on an executable and returns quietly when it is
     * disabled or blank. The command line is split into arguments and $EXECUTABLE and $OUTFILE are
     * substituted. The process runs in the project file's directory, or in the current directory
     * when the project has no file.
     */
    private static void runPostProcessor(File exeFile, BaseMediaSettings mediaSettings, MediaBuilder2 buildContext) throws BuildException, IOException {
        File projectFile = buildContext.getProject().getProjectFile();
        File workingDir = null;
        if (projectFile != null) {
            workingDir = projectFile.getParentFile();
        }
        ProgressMonitor progressLog = buildContext.getProgressMonitor();
        if (!mediaSettings.isPostProcessorEnabled()) {
            return;
        }
        String cmdLine = mediaSettings.getPostProcessor(true).trim();
        if (cmdLine.length() == 0) {
            return;
        }
        progressLog.logMessage("Running post-processor", false);
        List<String> cmds = new ArrayList<String>();
        StringUtils.splitCommandLine(cmds, cmdLine);
        String executableName = exeFile.getAbsolutePath();
        String outFile = exeFile.getAbsolutePath();
        ListIterator<String> iter = cmds.listIterator();
        File tmpFile = null;
        String prefix;
        // with $OUTFILE the post-processor writes to a temporary file that replaces the executable afterwards
        while (iter.hasNext()) {
            String parameter = iter.next();
            if (parameter.contains("$OUTFILE")) {
                // A new temp file named "signed…exe" is created in the exe's directory, and
                // $OUTFILE in this and any later argument points to it.
                tmpFile = File.createTempFile("signed", ".exe", exeFile.getParentFile());
                outFile = tmpFile.getAbsolutePath();
            }
            // Matcher.quoteReplacement keeps backslashes and dollar signs in Windows paths
            // literal; without it, replaceAll would treat them as escapes or group references. For
            // example, "sign $EXECUTABLE" becomes "sign C:\dist\app.exe".
            iter.set(parameter.replaceAll("\\$EXECUTABLE", Matcher.quoteReplacement(executableName)).replaceAll("\\$OUTFILE", Matcher.quoteReplacement(outFile)));
        }
        progressLog.logMessage("Post-processor command is " + LogMessage.formatLog(StringUtils.joinCommandLine(cmds.toArray(new String[cmds.size()]))), true);
        boolean failOnError = mediaSettings.isFailOnError();
        boolean success = true;
        if (failOnError) {
            // The prefix only labels the log lines; whether a failure stops the build is decided
            // at the end by failOnError.
            prefix = "[ERROR] ";
        } else {
            prefix = "[WARNING] ";
        }
        try {
            Process process = new ProcessBuilder(cmds).directory(workingDir).start();
            StringBuffer errorOutput = new StringBuffer();
            StreamConsumerThread.consumeOutput(process, errorOutput, false);
            try {
                int code = process.waitFor();
                if (code != 0) {
                    progressLog.logMessage(LogMessage.formatMessage(prefix + "Post-processor returned " + code), false);
                    success = false;
                }
            } catch (InterruptedException e) {
                success = false;
                e.printStackTrace();
            }

            if (errorOutput.length() > 0) {
                // The captured output is marked important unless the run failed and failures are
                // fatal. With failOnError true and exit code 1, for example, it is logged as not
                // important.
                progressLog.logMessage(errorOutput.toString(), !failOnError || success);
            }
        } catch (IOException e) {
            progressLog.logMessage(LogMessage.formatMessage(prefix + "Could not run post-processor: " + e.getMessage()), false);
            success = false;
        }

        // The temp output replaces the exe only after a successful run; a failed run leaves the
        // original exe in place.
        if (success && tmpFile != null) {
            if (!exeFile.delete()) {
                throw new IOException("could not delete " + exeFile);
            } else if (!tmpFile.renameTo(exeFile)) {
                throw new IOException("could not rename " + tmpFile + " to " + exeFile);
            }

        }
        // With failOnError off, a failed post-processor is only logged and the unprocessed exe is
        // kept.
        if (!success && failOnError) {
            throw new BuildException("Post-processor failed");
        }
    }

    /**
     * In this method the post-processor runs before signing, so a post-processor that rewrites the
     * file is covered by the signature. Signing happens only when the context supplies a Windows
     * code signer. The timestamp server, digest (default "SHA-1"), commercial flag and countersign
     * retries (default 10) come from build properties.
     */
    public static void signExecutable(File exeFile, BaseMediaSettings mediaSettings, MediaBuilder2 buildContext) throws BuildException, IOException {
        runPostProcessor(exeFile, mediaSettings, buildContext);
        CodeSigner codeSigner = buildContext.getCertificateSigner(Platform.WINDOWS);
        if (codeSigner != null) {
            buildContext.getProgressMonitor().logMessage("Signing executable", false);
            try {
                String timestampUrl = buildContext.getProperty("timestampUrl", "http://timestamp.verisign.com/scripts/timstamp.dll");
                boolean commercialSigning = buildContext.getBooleanProperty("commercialSigning", false);
                DigestType digestType = DigestType.forName(buildContext.getProperty("winDigest", "SHA-1"));
                // The retry count passed to the signer is 1 in verbose mode and 3 otherwise.
                int numRetry = Install4JApplication.getInstance().isVerbose() ? 1 : 3;
                new ExeSigner(codeSigner, digestType, timestampUrl, commercialSigning, buildContext.getIntProperty("counterSignRetry", 10), numRetry).signFile(exeFile);
            } catch (SigningException e1) {
                // A SigningException becomes a BuildException and stops the build.
                throw new BuildException(e1);
            }
        }
    }

    /**
     * Returns false and logs a warning plus a hint when the list is empty; callers then skip
     * writing an ICO file.
     */
    public static boolean hasIconImages(List<File> icons, ProgressMonitor progressLog) {
        if (icons.size() == 0) {
            progressLog.logMessage(LogMessage.formatMessage("[WARNING] No icon images have been configured. Using standard icon."), false);
            progressLog.logMessage(LogMessage.formatMessage("Please add at least an image in the list of icons or use an ICO file."), false);
            return false;
        }
        return true;
    }

    /**
     * Copies project-wide version fields into the launcher's version info. If the application
     * customizes version info, each of its fields that is non-blank after trimming overrides the
     * value. A file description of "  ", for example, keeps the project's description. File
     * version and product name are set only from the application.
     */
    static void applyVersionInfo(ProjectConfig projectConfig, LauncherSettings settings, Application application) {
        VersionInfo versionInfo = settings.getVersionInfo();
        versionInfo.setEnabled(true);
        versionInfo.setCompanyName(projectConfig.getVersionInfo().getCompanyName(true));
        versionInfo.setCopyright(projectConfig.getVersionInfo().getCompanyName(true));
        versionInfo.setFileDescription(projectConfig.getVersionInfo().getFileDescription(true));
        versionInfo.setInternalName(projectConfig.getVersionInfo().getInternalName(true));
        versionInfo.setOriginalFilename(projectConfig.getVersionInfo().getExecutableName(true));

        if (application.isCustomizeVersionInfo()) {
            String versionInfoCopyright = application.getVersionInfoCopyright().trim();
            if (versionInfoCopyright.length() > 0) {
                versionInfo.setCopyright(versionInfoCopyright);
            }
            String fileDescription = application.getVersionInfoFileDescription().trim();
            if (fileDescription.length() > 0) {
                versionInfo.setFileDescription(fileDescription);
            }
            String internalName = application.getVersionInfoInternalName().trim();
            if (internalName.length() > 0) {
                versionInfo.setInternalName(internalName);
            }
            String versionInfoFileVersion = application.getVersionInfoFileVersion().trim();
            if (versionInfoFileVersion.length() > 0) {
                versionInfo.setFileVersion(versionInfoFileVersion);
            }
            String productName = application.getVersionInfoProductName().trim();
            if (productName.length() > 0) {
                versionInfo.setProductName(productName);
            }
        }
    }

    static Bitness bitnessFor(MediaBitness mediaBitness) {
        if (mediaBitness != null) {
            switch (mediaBitness) {
            case ONLY_32:
                return Bitness.BIT32;
            case ONLY_64:
                return Bitness.BIT64;
            }
        }
        // Null and any value other than ONLY_32 or ONLY_64 give UNDEFINED.
        return Bitness.UNDEFINED;
    }
}
