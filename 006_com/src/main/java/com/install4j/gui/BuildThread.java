/*
 * Runs a build on a background thread for one of three hosts, chosen by the constructor used.
 * These are an Install4JFrame with Install4JCompiler, MainFrame with MediaBuilder2, or MainWindow
 * with MediaFileBuilder working on a copy of the project. run dispatches on which host field is
 * non-null and logs progress and failures to that host's log. It then sets completed under the
 * object's lock and posts the final status to the Swing event thread. cancel may be called from
 * another thread at any time; it forwards to whichever builder exists and sets the volatile
 * canceled flag, which each path checks around its build call.
 */
package com.install4j.gui;

import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.install4j.Install4JApplication;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.gui.views.BuildSection;
import com.install4j.gui.views.BuildStep;
import com.install4j.archive.LogMessage;
import com.install4j.build.BuildOptions;
import com.install4j.build.BuildType;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.exceptions.BuildCanceledException;
import com.welneria.framework.util.StringUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class BuildThread extends Thread {

    /**
     * State for the Install4JFrame path, set only by the first constructor.
     */
    private Install4JFrame frame;
    private MessageSink messageSink;
    private Install4JCompiler compiler;

    /**
     * Written by cancel() from other threads; volatile so the build thread sees it between steps.
     */
    private volatile boolean canceled = false;
    /**
     * Set to true only inside synchronized(this), the lock cancel() holds, so cancel() sees either
     * a running or a finished build, never a change in between.
     */
    private boolean completed = false;
    private boolean test;
    /**
     * Set at the start of run(); the reported build time is measured from it.
     */
    private long startTime = 0;
    private List selectedMediaSets;

    private static final String CAUSE_PREFIX = "Cause: ";

    /**
     * The main window MainFrame's build: its build step is the log, the build engine MediaBuilder2
     * builds the media files.
     */
    private MainFrame mainFrame;
    private BuildStep logger;
    private BuildType mode;
    private BuildOptions settings;
    private List mediaFiles;
    /**
     * Volatile because cancel() reads it from another thread while runMediaBuild assigns it.
     */
    private volatile MediaBuilder2 builder;

    /**
     * The build section is both the message sink and the source of the selected media sets.
     * Priority 4 equals NORM_PRIORITY - 1, the same as the other constructors.
     */
    public BuildThread(Install4JFrame frame, BuildSection messageSink, boolean test) {
        this.frame = frame;
        this.messageSink = messageSink;
        this.test = test;

        selectedMediaSets = messageSink.getMediaSets();

        setPriority(4);
    }

    /**
     * Build options and the media files to build are taken from the build step for the given mode
     * when the thread is created, not when it runs.
     */
    public BuildThread(MainFrame frame, BuildStep logger, BuildType mode) {
        this.mainFrame = frame;
        this.logger = logger;
        this.mode = mode;
        this.settings = logger.createBuildOptions(mode);
        this.mediaFiles = logger.getConfigsToBuild(mode);
        setPriority(Thread.NORM_PRIORITY - 1);
    }

    /**
     * The 4.x main window MainWindow's build: its build step is the log, MediaFileBuilder builds a
     * copy of the project.
     */
    private MainWindow mainWindow;
    private com.common.ProgressLog progressLog;
    private boolean refreshAfterBuild;
    private List selectedConfigs;
    private com.install4j.media2.MediaFileBuilder fileBuilder;

    /**
     * The panel serves as the progress log, and the selected media sets are read now.
     * refreshAfterBuild is handed back to the window when the build ends.
     */
    public BuildThread(MainWindow host, com.install4j.gui.views.BuildStepPanel progressPanel, boolean refreshAfterBuild) {
        this.mainWindow = host;
        this.progressLog = progressPanel;
        this.refreshAfterBuild = refreshAfterBuild;
        this.selectedConfigs = progressPanel.getSelectedMediaSets();
        setPriority(Thread.NORM_PRIORITY - 1);
    }

    /**
     * Returns the same value as isCompleted().
     */
    public boolean isFinished() {
        return completed;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Returns true when the build had not yet completed, so the request came while it could still
     * take effect. A builder not yet created is not told; its path checks the canceled flag before
     * building instead.
     */
    public synchronized boolean cancel() {
        if (compiler != null) {
            compiler.cancel();
        }
        if (builder != null) {
            builder.cancel();
        }
        if (fileBuilder != null) {
            fileBuilder.cancel();
        }
        canceled = true;
        return !completed;
    }

    /**
     * Only one host field is set, depending on the constructor. The Install4JFrame path runs when
     * neither mainFrame nor mainWindow is set.
     */
    public void run() {
        startTime = System.currentTimeMillis();
        if (mainFrame != null) {
            runMediaBuild();
            return;
        }
        if (mainWindow != null) {
            runProjectBuild();
            return;
        }

        // The compiler is created here, so a cancel() before this line only sets the flag.
        compiler = new Install4JCompiler(frame.getConfig(), messageSink, selectedMediaSets);
        boolean hasError = false;
        try {
            // compile() clears the compiler's cancel flag, so a cancel that came first skips it
            if (!canceled) {
                compiler.compile();
            }
            if (canceled) {
                messageSink.terminalMessage("", false);
                messageSink.terminalMessage(TextDisplayUtil.errorOutput("Build was canceled."), false);
            } else {
                // Rounds the elapsed time to tenths: 2460 ms gives round(24.6) = 25, shown as 2.5
                // seconds.
                float timeNeededSeconds = (1.0f * Math.round(1.0f * (System.currentTimeMillis() - startTime) / 100.0f)) / 10.0f;

                messageSink.terminalMessage("", false);
                messageSink.terminalMessage("To check your settings, you can " + TextDisplayUtil.linkOutput("$REPORT", "generate a project report"), false);
                messageSink.terminalMessage("", false);
                messageSink.terminalMessage(TextDisplayUtil.finishedOutput("Build was completed in " + String.valueOf(timeNeededSeconds) + " seconds."), false);
            }
        } catch (CompileException e) {
            messageSink.terminalMessage("", false);
            messageSink.terminalMessage(TextDisplayUtil.errorOutput("Build failed. Reason: " + e.getMessage()), false);
            String stackTrace = Install4JApplication.getInstance().getCLIHelper().getStackTraceAsString(e);
            messageSink.terminalMessage(TextDisplayUtil.errorOutput("Stack trace:"), true);
            messageSink.terminalMessage("", true);
            String[] lines = stackTrace.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                messageSink.terminalMessage(TextDisplayUtil.errorOutput(line), true);
            }

            hasError = true;
        } catch (InterruptedException e) {
            messageSink.terminalMessage("", false);
            messageSink.terminalMessage(TextDisplayUtil.errorOutput("Build was canceled."), false);
        }

        // Marked complete under the lock cancel() holds, before the status is posted.
        synchronized (this) {
            completed = true;
        }

        completeBuild(hasError);
    }

    /**
     * Chooses the status text, failure before cancellation, and updates the frame on the Swing
     * event thread, where Swing components must be changed.
     */
    private void completeBuild(final boolean error) {
        final String message = error ? "Build failed." : (canceled ? "Build canceled." : "Build completed.");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.finishBuild(test);
                frame.getStatusBar().setMessage(message);
            }
        });
    }

    /**
     * Builds the media files chosen for the mode with MediaBuilder2, logging to the build step,
     * then reports the outcome through showResult.
     */
    private void runMediaBuild() {
        logger.log("Preparing configuration", false);
        com.install4j.config.ProjectConfig config = mainFrame.getProject();

        List mediasToBuild = null;
        boolean failed = false;
        // A null list stops only a test-installer build. Other modes build all media files.
        if (mediaFiles == null) {
            if (mode == BuildType.TEST_INSTALLER) {
                logger.log("", false);
                logger.log(LogMessage.escape("No suitable media file was found."), false);
                logger.log("", false);
                logger.log("Please create an installer media file for the current platform in the \"Media\" step.", false);
                // nothing is built, but the window must leave its build state
                showResult(true);
                return;
            }
        } else {
            mediasToBuild = new ArrayList(mediaFiles.size());
            for (Iterator iterator = mediaFiles.iterator(); iterator.hasNext();) {
                // Media files are looked up by id in the project, so the build uses the project's
                // media files rather than the step's.
                int index = config.getMediaSet().indexOf(((BaseMediaSettings) iterator.next()).getId());
                // Media files whose id is not found in the project are skipped without a message.
                if (index >= 0) {
                    mediasToBuild.add(config.getMediaSet().getMediaFiles().get(index));
                }
            }
        }
        logger.log("", false);

        // Assigned before the cancel checks, so a cancel() from here on also reaches the builder.
        builder = new MediaBuilder2(config, logger, settings, mediasToBuild, Install4JApplication.getInstance().getMapForFile(config.getFile()));
        try {
            // These two checks turn a cancel that arrived before or during build() into the
            // canceled message instead of the success report.
            if (canceled) {
                throw new BuildCanceledException();
            }
            builder.build();
            if (canceled) {
                throw new BuildCanceledException();
            }
            // Rounds to tenths of a second: 12345 ms gives 12.3.
            float durationInSeconds = Math.round((float)(System.currentTimeMillis() - startTime) / 100) / 10f;
            logger.log("", false);
            logger.log("To check your settings, you can " + LogMessage.link("$REPORT", "generate a project report"), false);
            logger.log("", false);
            logger.log(LogMessage.highlight("Build was completed in " + durationInSeconds + " seconds."), false);
        } catch (com.melmedor.exceptions.BuildException e) {
            logger.log("", false);
            logger.log(LogMessage.escape("Build failed."), false);
            if (!e.isMessageOnly()) {
                logger.log("", false);
                Throwable cause = logCauseChain(e);
                logger.log(LogMessage.escape("Stack trace:"), true);
                logger.log("", true);
                String[] lines = StringUtils.getStackTrace(e).split("\n");
                for (int i = 0; i < lines.length; i++) {
                    logger.log(LogMessage.escape(lines[i]), true);
                }
                // The hint depends on the innermost cause returned by logCauseChain, not on the
                // outer exception.
                if (cause instanceof FileNotFoundException) {
                    logger.log("", false);
                    logger.log("To search for file names in the project, please " + LogMessage.link("$REPORT", "generate a project report"), false);
                }
                if (!settings.isVerbose()) {
                    logger.log("", false);
                    logger.log("You can select the \"Enable extra verbose output\" option to get more information, including a stack trace.", false);
                }
            }
            failed = true;
        } catch (InterruptedException e) {
            logger.log("", false);
            logger.log(LogMessage.escape("Build was canceled."), false);
        } catch (BuildCanceledException e) {
            logger.log("", false);
            logger.log(LogMessage.escape("Build was canceled."), false);
        }
        showResult(failed);
    }

    /**
     * Marks the build finished under the lock of cancel(); failure wins over cancellation in the
     * status text.
     */
    private void showResult(boolean failed) {
        synchronized (this) {
            completed = true;
        }
        final String message = failed ? "Build failed." : (canceled ? "Build canceled." : "Build completed.");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mainFrame.finishBuild(mode);
                mainFrame.getStatusBar().setMessage(message);
            }
        });
    }

    /**
     * Builds a copy of the main window's project, so edits made during the build do not reach it;
     * the selected media files are looked up by id in the copy (null builds all).
     */
    private void runProjectBuild() {
        progressLog.logMessage("Preparing configuration", false);
        boolean error = false;
        com.install4j.config.Project projectCopy = new com.install4j.config.Project();
        projectCopy.copyFrom(mainWindow.getProject());
        List sets2Build = null;
        if (selectedConfigs != null) {
            sets2Build = new ArrayList(selectedConfigs.size());
            for (Iterator iterator = selectedConfigs.iterator(); iterator.hasNext();) {
                sets2Build.add(projectCopy.getMediaSetList().getMediaSetById(((com.install4j.media.MediaFile) iterator.next()).getId()));
            }
        }
        progressLog.logMessage("", false);
        // Assigned before the cancel check, so a cancel() from here on also reaches it.
        fileBuilder = new com.install4j.media2.MediaFileBuilder(projectCopy, progressLog, sets2Build);
        try {
            if (!canceled) {
                fileBuilder.build();
            }
            if (canceled) {
                progressLog.logMessage("", false);
                progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapStrong("Build was canceled."), false);
            } else {
                // Same rounding to tenths: 987 ms gives round(9.87) = 10, shown as 1.0.
                String time = String.valueOf(Math.round((System.currentTimeMillis() - startTime) / 100f) / 10f);
                progressLog.logMessage("", false);
                progressLog.logMessage("To check your settings, you can " + com.install4j.archive.files.MessageFormatter.wrapWithKey("$REPORT", "generate a project report"), false);
                progressLog.logMessage("", false);
                progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapWarning("Build was completed in " + time + " seconds."), false);
            }
        } catch (com.common.util.InstallerException e) {
            progressLog.logMessage("", false);
            // When isReported() is true only "Build failed." is logged; otherwise the message
            // lines and the stack trace follow.
            if (e.isReported()) {
                progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapStrong("Build failed."), false);
            } else {
                // The first message line follows "Reason:"; further lines and the stack trace follow.
                String[] split = e.getMessage().split("\n");
                // split drops trailing empty strings, so a message made only of newlines, such as
                // "\n", yields no elements. A single empty element keeps split[0] valid.
                if (split.length == 0) {
                    split = new String[] {""};
                }
                progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapStrong("Build failed. Reason: " + split[0]), false);
                for (int i = 1; i < split.length; i++) {
                    progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapStrong(split[i]), false);
                }
                progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapStrong("Stack trace:"), true);
                progressLog.logMessage("", true);
                split = com.common.util.lang.VersionUtil.stackTraceToString(e).split("\n");
                for (int i = 0; i < split.length; i++) {
                    progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapStrong(split[i]), true);
                }
            }
            error = true;
        } catch (InterruptedException e) {
            progressLog.logMessage("", false);
            progressLog.logMessage(com.install4j.archive.files.MessageFormatter.wrapStrong("Build was canceled."), false);
        }
        // Completion is marked under the lock and the status text is chosen as in completeBuild,
        // with failure before cancellation.
        synchronized (this) {
            completed = true;
        }
        final String message = error ? "Build failed." : (canceled ? "Build canceled." : "Build completed.");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                mainWindow.finishBuild(refreshAfterBuild);
                mainWindow.getStatusBar().setStatusText(message);
            }
        });
    }

    /**
     * Logs the chain outermost first and returns the innermost throwable. An outer level is skipped
     * when its message is null, or ends with the next message.
     */
    private Throwable logCauseChain(Throwable cause) {
        String message = cause.getMessage();
        Throwable nextCause = cause.getCause();
        String nextMessage = nextCause != null ? nextCause.getMessage() : null;
        // The innermost level is always logged. With an outer message "copy failed: disk full" and
        // an inner message "disk full", the outer level is skipped and only the inner one appears.
        if (nextCause == null || message != null && (nextMessage == null || !message.endsWith(nextMessage))) {
            logger.log(LogMessage.escape(CAUSE_PREFIX + cause.getClass().getName()), false);
            if (message != null && message.length() > 0) {
                String[] lines = message.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    // Continuation lines are indented by the prefix length, 7 spaces for "Cause:
                    // ".
                    logger.log(StringUtils.repeat(" ", CAUSE_PREFIX.length()) + LogMessage.escape(lines[i]), false);
                }
            }
        }
        // Recurses once per level, so the depth equals the length of the cause chain.
        return nextCause != null ? logCauseChain(nextCause) : cause;
    }
}
