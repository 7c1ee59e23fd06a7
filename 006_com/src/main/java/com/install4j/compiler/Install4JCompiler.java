/*
 * Builds the selected media sets in turn. The base compile sets up the temp directory, and
 * initDirectories resolves and creates the final media directory. Each set then gets its own
 * "setN/dist" temp tree: FileCollector fills it in the first 20% of the set's progress, the set's
 * compiler produces the media file up to 85%, and the file is copied to the media directory for
 * the rest. distSourceDir and currentSetTempDir change per set and are read back by the media set
 * compilers. The variable replacer points at the active set's compiler and is cleared at the end.
 * Temp data is deleted unless preserve mode is on.
 */
package com.install4j.compiler;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.config.ConfigurationException;
import com.melmedor.MessageSink;
import com.melmedor.compiler.BaseCompiler;
import com.melmedor.compiler.CompileException;
import com.melmedor.compiler.CompilerUtils;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.jre.JreSettings;
import com.install4j.config.VariableReplacer;
import com.install4j.config.InstallerProject;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.Install4JApplication;
import com.install4j.compiler.components.FileCollector;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Install4JCompiler extends BaseCompiler implements ArchiveEntryHandler.CancelCheck {

    /**
     * Static counterpart of fileRelativeToConfig for callers that hold a project but no compiler
     * instance.
     */
    public static File fileRelativeToInstall4JConfig(String filename, InstallerProject configuration) {
        return CompilerUtils.fileRelativeToConfig(filename, configuration);
    }

    private static final String DISTSOURCE_DIRNAME = "dist";

    /**
     * Taken once when the compiler is constructed, so every media set built in one run shares the
     * same value.
     */
    private long timestamp = new Date().getTime();
    private File distSourceDir;
    private InstallerProject config;
    /**
     * null builds every media set; an empty list builds none and prints a warning.
     */
    private List selectedMediaSets;
    private File mediaDir;
    /**
     * Canonical paths of media files produced in this run, used to reject two sets that would
     * write the same destination file.
     */
    private Set createdMediaFiles = new HashSet();
    private File currentSetTempDir;

    public Install4JCompiler(InstallerProject config, MessageSink messageSink, List selectedMediaSets) {
        super(messageSink, Install4JApplication.getInstance(), config);
        this.config = config;
        this.selectedMediaSets = selectedMediaSets;
    }

    public File getDistributionSourceDirectory() {
        return distSourceDir;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void compile() throws CompileException, InterruptedException {
        compile(config.getMediaSetsSection().getMediaSets());
    }

    /**
     * Iterates the project's media sets in configuration order and skips those missing from
     * selectedMediaSets.
     */
    private void compile(Collection mediaSetConfigs) throws CompileException, InterruptedException {
        super.compile();

        VariableReplacer provider = config.getVariableReplacer();
        // Cleared before directory setup so variable replacement never refers to a compiler from
        // an earlier run.
        provider.setCompiler(null);
        provider.setMessageSink(messageSink);
        try {
            int mediaSetIndex = 1;

            initDirectories();
            checkCanceled();

            float currentPercent = 0f;
            // Progress is split by the number of selected sets, not all sets; 2 selected out of 5
            // give each 0.5 of the range.
            float percentStep = 1f / Math.max(1, (selectedMediaSets == null ? mediaSetConfigs.size() : selectedMediaSets.size()));
            if (selectedMediaSets != null && selectedMediaSets.size() == 0) {
                messageSink.terminalMessage(TextDisplayUtil.warningOutput("Nothing to do, no media files have been selected for building."), false);
            }
            for (Iterator iterator = mediaSetConfigs.iterator(); iterator.hasNext();) {
                checkCanceled();
                MediaSetBase mediaSetConfig = (MediaSetBase) iterator.next();
                if (selectedMediaSets != null) {
                    if (!selectedMediaSets.contains(mediaSetConfig)) {
                        continue;
                    }
                }
                messageSink.guiMessage("Media file '" + mediaSetConfig.getName(true) + "'", currentPercent);
                PercentScaler percentScaler = new PercentScaler(currentPercent, currentPercent += percentStep);
                messageSink.terminalMessage("Creating media file '" + TextDisplayUtil.boldOutput(mediaSetConfig.getName(true)) + "':", false);
                messageSink.addPrefix("  ");
                try {
                    // The index advances only for sets actually built, so the temp directories are
                    // numbered set1, set2 and so on without gaps.
                    currentSetTempDir = new File(tempDirectory, "set" + mediaSetIndex++);
                    distSourceDir = new File(currentSetTempDir, DISTSOURCE_DIRNAME);
                    distSourceDir.mkdirs();
                    BaseMediaSetCompiler mediaSetCompiler = mediaSetConfig.createCompiler(this);
                    provider.setCompiler(mediaSetCompiler);
                    // The collected file map is handed to the media set compiler, which reads it
                    // during its compile step.
                    Map fileNameToOptions = new FileCollector(this, mediaSetConfig).collectFiles(distSourceDir, new PercentScaler(0f, 0.2f, percentScaler));
                    createMediaFile(mediaSetCompiler, fileNameToOptions, new PercentScaler(0.2f, 1f, percentScaler));
                    printDynamicMessage(mediaSetConfig.getJreSettings());
                    // Per-set cleanup keeps peak disk usage to one set; the whole temp directory
                    // is removed again in the finally block.
                    if (!Install4JApplication.getInstance().isPreserve()) {
                        FileUtil.deleteDirectory(currentSetTempDir);
                    }
                    messageSink.guiMessage(null, percentScaler.scalePercent(1f));
                    checkCanceled();
                    messageSink.terminalMessage("", false);
                } finally {
                    messageSink.popPrefix();
                }
            }
        } catch (ConfigurationException e) {
            throw new CompileException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (Throwable t) {
            throw new CompileException(t);
        } finally {
            provider.setCompiler(null);
            messageSink.guiMessage("Cleaning up", 1.0f);
            deleteTempDirectory();
        }
    }

    /**
     * Prints a reminder only for download-type JRE settings that are not bundled and have at least
     * one URL. It lists the local JRE archive and each non-empty URL it must be reachable at.
     */
    private void printDynamicMessage(JreSettings jreSettings) throws FileNotFoundException {
        if (!jreSettings.hasJre()) {
            return;
        }
        if (!(jreSettings instanceof DownloadJreSettings)) {
            return;
        }

        DownloadJreSettings downloadJreSettings = (DownloadJreSettings) jreSettings;
        if (downloadJreSettings.isJreBundled()) {
            return;
        }

        String jreUrl = downloadJreSettings.getJreUrl(true);
        String jreFtpUrl = downloadJreSettings.getJreFtpUrl(true);
        if (jreUrl.length() == 0 && jreFtpUrl.length() == 0) {
            return;
        }

        File jreGzTarFile = Install4JApplication.getInstance().getJRETarGzFile(downloadJreSettings.getIncludedJre(true));
        messageSink.terminalMessage("", false);
        messageSink.terminalMessage(TextDisplayUtil.boldOutput("Important:") + " Please make sure that the file", false);
        messageSink.terminalMessage("    " + TextDisplayUtil.fileOutput(jreGzTarFile.getPath()), false);
        messageSink.terminalMessage("can be downloaded from", false);
        if (jreUrl.length() > 0) {
            messageSink.terminalMessage("    " + TextDisplayUtil.fileOutput(jreUrl), false);
        }
        if (jreFtpUrl.length() > 0) {
            messageSink.terminalMessage("    " + TextDisplayUtil.fileOutput(jreFtpUrl), false);
        }
    }

    protected void deleteTempDirectory() {
        if (!Install4JApplication.getInstance().isPreserve()) {
            FileUtil.deleteDirectory(tempDirectory);
        }
    }

    public File getTempDir() {
        return currentSetTempDir;
    }

    protected String getTempFilePrefix() {
        return "install4j";
    }

    /**
     * Runs the set's compiler over 0-0.85 of this set's range and then copies the result to the
     * media directory over 0.85-1. A null result means no media file was produced.
     */
    private void createMediaFile(BaseMediaSetCompiler mediaSetCompiler,
                                 Map fileNameToOptions,
                                 PercentScaler percentScaler) throws CompileException, InterruptedException, IOException {
        messageSink.guiMessage(null, percentScaler.scalePercent(0));
        mediaSetCompiler.setFileNameToOptions(fileNameToOptions);
        File mediaFile = mediaSetCompiler.compile(new PercentScaler(0f, 0.85f, percentScaler));
        File destination = mediaFile == null ? null : new File(mediaDir, mediaFile.getName());
        // The duplicate check uses the canonical path and runs even in test mode, so two sets with
        // the same output name fail before anything is copied.
        if (destination != null && !createdMediaFiles.add(destination.getCanonicalPath())) {
            throw new CompileException("Media file " + destination.getCanonicalPath() + " has already been created.");
        }
        if (Install4JApplication.getInstance().isTest()) {
            messageSink.terminalMessage(TextDisplayUtil.boldOutput("Test run only.") + " Media file is not copied to final destination.", false);
        } else {
            if (mediaFile != null) {
                messageSink.terminalMessage("Copying media file to media directory " + TextDisplayUtil.dirLinkOutput(mediaDir.getCanonicalPath()), false);
                checkCanceled();
                FileUtil.copyFile(mediaFile, destination, new ProgressListener(mediaFile.length(), new PercentScaler(0.85f, 1f, percentScaler)));
                // A click-to-execute link is shown only in interactive mode and only for files
                // runnable on the current platform: .exe on Windows, .sh elsewhere.
                if ((Install4JApplication.getInstance().isInteractive() &&
                        ((PlatformHandler.isWindows() && destination.getName().endsWith(".exe")) ||
                                (!PlatformHandler.isWindows() && destination.getName().endsWith(".sh"))))) {
                    messageSink.terminalMessage("The name of the media file is " + TextDisplayUtil.linkOutput(destination.getCanonicalPath(), destination.getName().trim()) + " (click to execute).", false);
                } else {
                    messageSink.terminalMessage("The name of the media file is " + TextDisplayUtil.mediaFileOutput(destination.getName()) + ".", false);
                }
            } else {
                messageSink.terminalMessage("No media file was produced", true);
            }
        }
    }

    private void initDirectories() throws CompileException {
        initTempDirectory();
        messageSink.terminalMessage("", true);

        messageSink.terminalMessage("Directory for temporary media files is " + TextDisplayUtil.dirLinkOutput(tempDirectory.toString()), true);

        // A media directory override from the application takes precedence over the project
        // setting, which is resolved relative to the configuration file.
        String mediaDirStr = Install4JApplication.getInstance().getOverriddenMediaDir();
        if (mediaDirStr == null) {
            mediaDirStr = fileRelativeToConfig(config.getProjectInfoSection().getMediaDir()).getPath();
        }
        mediaDir = new File(mediaDirStr).getAbsoluteFile();

        if (Install4JApplication.getInstance().isTest()) {
            messageSink.terminalMessage("Test run only. Media directory is not checked.", true);
        } else {
            if (!mediaDir.exists()) {
                // mkdir creates only the last path component, so a missing parent directory ends
                // in this CompileException.
                if (!mediaDir.mkdir()) {
                    throw new CompileException("Cannot create media directory: " + mediaDir.getPath());
                } else {
                    messageSink.terminalMessage("Created directory for media files.", false);
                }
            }


            messageSink.terminalMessage("Directory for final media files is " + TextDisplayUtil.dirLinkOutput(mediaDir.toString()), true);
        }

    }

    public InstallerProject getConfig() {
        return config;
    }

    public File getMediaDir() {
        return mediaDir;
    }

    public ProgressListener createProgressListener(long maxVal, PercentScaler percentScaler) {
        return new ProgressListener(maxVal, percentScaler);
    }

    /**
     * Turns byte counts from a file copy into GUI progress. Increments are summed and
     * curVal/maxVal is mapped through the scaler; copying 500 of 1000 bytes with a 0.85-1 scaler
     * reports the point halfway between those bounds.
     */
    public class ProgressListener implements FileUtil.CopyProgressListener {
        private long curVal;
        private long maxVal;
        private PercentScaler percentScaler;

        public ProgressListener(long maxVal, PercentScaler percentScaler) {
            this.maxVal = maxVal;
            this.percentScaler = percentScaler;
        }

        public void progressPerformed(long increment) throws InterruptedException {
            // Checking cancellation on every increment lets a long copy abort with
            // InterruptedException.
            checkCanceled();
            curVal += increment;
            messageSink.guiMessage(null, percentScaler.scalePercent((float) curVal / maxVal));
        }
    }

    /**
     * Rewrites the file with every line terminated by a single '\n', since readLine accepts '\n',
     * "\r\n" or '\r'. Reading and writing both use the platform default charset. A missing file is
     * left alone.
     */
    public void fixVmOptionsFile(File vmOptionsFile) throws CompileException {
        if (vmOptionsFile.exists()) {
            messageSink.terminalMessage("Adapting VM options file " + TextDisplayUtil.fileOutput(vmOptionsFile.getName()) + " for cross-platform use.", false);
            long timestamp = vmOptionsFile.lastModified();
            List lines = new ArrayList();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(vmOptionsFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                throw new CompileException("Error reading VM options file " + vmOptionsFile, e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        //can't help it
                    }
                }
            }
            PrintWriter printWriter = null;

            try {
                printWriter = new PrintWriter(new FileOutputStream(vmOptionsFile));
                for (Iterator iterator = lines.iterator(); iterator.hasNext();) {
                    String line = (String) iterator.next();
                    printWriter.write(line);
                    printWriter.write('\n');
                }
            } catch (IOException e) {
                throw new CompileException("Error writing VM options file " + vmOptionsFile, e);
            } finally {
                if (printWriter != null) {
                    printWriter.close();
                }
            }
            // Restores the original modification time so the rewrite does not make the file look
            // changed.
            vmOptionsFile.setLastModified(timestamp);
        }
    }

}
