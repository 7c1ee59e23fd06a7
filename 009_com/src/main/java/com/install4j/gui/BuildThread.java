/*
 * Runs one project build off the event thread. run copies the window's project and maps the media
 * chosen in the build view onto that copy. It then builds with a MediaBuilder that logs to the
 * same view, writes a cancel, success or failure summary, and hands the outcome back to the window
 * on the event thread. cancel may be called from any thread: builder, cancelled and finished are
 * guarded by this object's lock, so a cancel that arrives before the builder exists is still
 * applied.
 */
package com.install4j.gui;

import com.common.ProgressLogger;
import com.welrovan.errors.InstallException;
import com.install4j.Install4JApplication;
import com.install4j.media.MediaBuilder;
import com.install4j.packaging.Messages;
import com.install4j.config.Project;
import com.install4j.mediatype.Media;
import com.install4j.gui.views.BuildView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class BuildThread extends Thread {
    private MainFrame window;
    private ProgressLogger logger;
    private MediaBuilder builder;

    private boolean cancelled = false;
    private boolean finished = false;
    private boolean refreshOnDone;
    private long startTime = 0;

    private List<Media> selectedConfigs;

    public BuildThread(MainFrame window, BuildView buildPanelController, boolean refreshOnDone) {
        this.window = window;
        // The build view serves both as the log sink and as the source of the selected media.
        this.logger = buildPanelController;
        this.refreshOnDone = refreshOnDone;
        this.selectedConfigs = buildPanelController.getSelectedMedia();
        // Priority 4 is just below Thread.NORM_PRIORITY (5), keeping the build behind
        // normal-priority threads.
        setPriority(4);
    }


    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns true if the cancel arrived before run() finished. If the builder does not exist yet,
     * only the flag is set, and run() cancels the builder as soon as it creates it.
     */
    public synchronized boolean cancel() {
        if (builder != null) builder.cancel();
        cancelled = true;
        return !finished;
    }

    @Override
    public void run() {

        startTime = System.currentTimeMillis();

        logger.log("Preparing configuration", false);


        Project project = new Project();
        // The build works on a copy, so edits made in the window during the build do not reach it.
        project.copyFrom(window.getProject());

        List mediaSetList;
        // A null selection is passed on unchanged. Otherwise each selected media is looked up by
        // id in the copied project, so the builder only sees the copy's objects.
        if (selectedConfigs == null) {
            mediaSetList = null;
        } else {
            mediaSetList = new ArrayList(selectedConfigs.size());
            for (Media m : selectedConfigs) {
                mediaSetList.add(project.getMediaSetList().getMediaSetById(m.getId()));
            }
        }

        logger.log("", false);
        // Creating the builder and checking the flag share the lock with cancel. Either cancel
        // sees the builder and cancels it, or it sets the flag before this check.
        synchronized (this) {
            builder = new MediaBuilder(project, logger, mediaSetList);
            if (cancelled) builder.cancel();
        }

        boolean fail = false;
        try {
            builder.build();
            if (cancelled) {
                logger.log("", false);
                logger.log(Messages.wrapError("Build was canceled."), false);
            } else {
                // Converts elapsed milliseconds to seconds with one decimal. For 12345 ms, 123.45
                // rounds to 123, which becomes 12.3.
                float roundedSeconds = 1.0f * Math.round(1.0f * (System.currentTimeMillis() - startTime) / 100) / 10;
                String s = String.valueOf(roundedSeconds);
                logger.log("", false);
                logger.log("To check your settings, you can " + Messages.wrapWithKey("$REPORT", "generate a project report"), false);
                logger.log("", false);
                logger.log(Messages.wrapInfo("Build was completed in " + s + " seconds."), false);
            }
        } catch (InstallException e) {
            // A reported exception only adds a short failure line. Otherwise the message is logged
            // line by line, the first line prefixed with the reason, followed by the stack trace
            // line by line.
            if (e.isReported()) {
                logger.log("", false);
                logger.log(Messages.wrapError("Build failed."), false);
            } else {
                logger.log("", false);
                String[] r = e.getMessage().split("\n");
                if (r == null || r.length == 0) r = new String[]{""};
                logger.log(Messages.wrapError("Build failed. Reason: " + r[0]), false);
                for (int i = 1; i < r.length; i++) {
                    logger.log(Messages.wrapError(r[i]), false);
                }

                String stackTrace = Install4JApplication.getInstance().getApplicationConfig().formatStackTrace(e);
                logger.log(Messages.wrapError("Stack trace:"), true);
                logger.log("", true);
                String[] stackTraceTokens = stackTrace.split("\n");
                for (String stackTraceToken : stackTraceTokens) {
                    logger.log(Messages.wrapError(stackTraceToken), true);
                }
            }

            fail = true;
        } catch (InterruptedException e) {
            logger.log("", false);
            logger.log(Messages.wrapError("Build was canceled."), false);
        }
        // finished is set under the lock, so cancel returns false once the build has ended.
        synchronized (this) {
            finished = true;
        }
        showResult(fail);
    }

    private void showResult(boolean fail) {
        final String windowMessage;
        // Failure takes precedence over cancel. The message is chosen here and applied on the
        // event thread together with finishBuild.
        if (fail) {
            windowMessage = "Build failed.";
        } else if (cancelled) {
            windowMessage = "Build canceled.";
        } else {
            windowMessage = "Build completed.";
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                window.finishBuild(refreshOnDone);
                window.getStatusBar().setMessage(windowMessage);
            }
        });
    }
}
