/*
 * Runs a media build off the Swing thread for one main frame. The constructor asks the BuildStep,
 * which also serves as the log, for the build options and the media sets to build. run looks up
 * each requested media set again by id in a fresh ProjectConfig, creates a MediaBuilder2, builds,
 * logs the outcome, sets finished under this object's lock, and hands the result to the event
 * thread through showResult. cancel may come from another thread: it forwards to the current
 * builder and sets the volatile canceled flag, which run checks both before and after build().
 */
package com.install4j.gui;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welneria.framework.util.StringUtils;
import com.install4j.Install4JApplication;
import com.install4j.exceptions.BuildCanceledException;
import com.install4j.archive.LogMessage;
import com.install4j.build.MediaBuilder2;
import com.install4j.build.BuildType;
import com.install4j.build.BuildOptions;
import com.install4j.config.ProjectConfig;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.gui.views.BuildStep;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class BuildThread extends Thread {

  private MainFrame frame;
  private ProgressMonitor logger;
  private List<BaseMediaSettings> mediaFiles;
  private BuildOptions settings;
  /**
   * Volatile because cancel and run set and read it on different threads; finished is written only
   * inside synchronized blocks.
   */
  private volatile boolean canceled = false;
  private boolean finished = false;
  /**
   * Volatile so cancel sees the builder once run has created it; while it is still null, cancel
   * only sets the flag, and the check before build() stops the run.
   */
  private volatile MediaBuilder2 builder;
  private long startTime = 0;
  private BuildType mode;

  private static final String CAUSE_PREFIX = "Cause: ";

  public BuildThread(MainFrame frame, BuildStep logger, BuildType mode) {
    this.frame = frame;
    this.logger = logger;
    this.mode = mode;
    this.settings = logger.createBuildOptions(mode);
    this.mediaFiles = logger.getConfigsToBuild(mode);
    // One step below normal priority, so the build yields to the user interface thread.
    setPriority(Thread.NORM_PRIORITY - 1);
  }

  public boolean isCanceled() {
    return canceled;
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * Returns true when the build had not yet finished, so the cancel can still take effect; false
   * means the result was already reported.
   */
  public synchronized boolean cancel() {
    if (builder != null) {
      builder.cancel();
    }
    canceled = true;
    return !finished;
  }

  @Override
  public void run() {
    startTime = System.currentTimeMillis();
    logger.log("Preparing configuration", false);
    ProjectConfig config = new ProjectConfig();
    config.setProject(frame.getProject());

    List<BaseMediaSettings> mediasToBuild = null;
    // A null media list ends the run early only for a test installer; in every other mode
    // mediasToBuild stays null and is passed to the builder as such.
    if (mediaFiles == null) {
      if (isTestInstaller()) {
        logger.log("", false);
        logger.log(LogMessage.escape("No suitable media file was found."), false);
        logger.log("", false);
        logger.log("Please create an installer media file for the current platform in the \"Media\" step.", false);
        synchronized (this) {
          finished = true;
        }
        showResult(true);
        return;
      }
    } else {
      mediasToBuild = new ArrayList<BaseMediaSettings>(mediaFiles.size());
      for (BaseMediaSettings baseMediaSettings : mediaFiles) {
        // Looked up by id so the builder works on the media sets of the new config and not on the
        // instances held by the BuildStep.
        mediasToBuild.add(config.getMediaSets().getMediaSetById(baseMediaSettings.getId()));
      }
    }
    logger.log("", false);

    Map<String, String> propertiesMap = Install4JApplication.getInstance().getMapForFile(frame.getProject().getFile());
    builder = new MediaBuilder2(config, logger, settings, mediasToBuild, propertiesMap);
    boolean failed = false;
    try {
      if (canceled) {
        throw new BuildCanceledException();
      }
      builder.build();
      if (canceled) {
        throw new BuildCanceledException();
      }
      // Milliseconds rounded to tenths of a second: 12345 ms becomes 123.45, rounds to 123, then
      // 12.3 seconds.
      float durationInSeconds = Math.round((float)(System.currentTimeMillis() - startTime) / 100) / 10f;
      String duration = String.valueOf(durationInSeconds);
      logger.log("", false);
      logger.log("To check your settings, you can " + LogMessage.link("$REPORT", "generate a project report"), false);
      logger.log("", false);
      logger.log(LogMessage.highlight("Build was completed in " + duration + " seconds."), false);
    } catch (BuildException e) {
      // Every BuildException is reported as a failure; a message-only exception adds nothing
      // beyond the failure line.
      reportFailure();
      if (!e.isMessageOnly()) {
        logger.log("", false);
        // logCauseChain returns the deepest cause, which decides the file-name hint below.
        Throwable cause = logCauseChain(e);
        String s = StringUtils.getStackTrace(e);
        logger.log(LogMessage.escape("Stack trace:"), true);
        logger.log("", true);
        // The stack trace is logged one escaped line at a time.
        String[] lines = s.split("\n");
        for (String line : lines) {
          logger.log(LogMessage.escape(line), true);
        }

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
    // Set under the same lock as cancel, so cancel's return value agrees with whether the result
    // has been reported.
    synchronized (this) {
      finished = true;
    }
    showResult(failed);
  }

  protected void reportFailure() {
    logger.log("", false);
    logger.log(LogMessage.escape("Build failed."), false);
  }

  protected boolean isTestInstaller() {
    return mode == BuildType.TEST_INSTALLER;
  }

  /**
   * Walks the cause chain recursively and logs a level only when it adds information: the deepest
   * cause is always logged, and a level is skipped when its message is null or ends with the next
   * cause's message. For example, an outer message "copy failed: file missing" over an inner "file
   * missing" logs only the inner one. Returns the deepest throwable.
   */
  private Throwable logCauseChain(Throwable cause) {
    String message = cause.getMessage();
    Throwable nextCause = cause.getCause();
    String nextMessage = nextCause != null ? nextCause.getMessage() : null;
    if (nextCause == null || message != null && (nextMessage == null || !message.endsWith(nextMessage))) {
      logger.log(LogMessage.escape(CAUSE_PREFIX + cause.getClass().getName()), false);
      if (message != null && message.length() > 0) {
        String[] lines = message.split("\n");
        for (String line : lines) {
          // Message lines are indented by the length of "Cause: ", seven spaces, so they line up
          // under the class name.
          logger.log(StringUtils.repeat(" ", CAUSE_PREFIX.length()) + LogMessage.escape(line), false);
        }
      }
    }
    return nextCause != null ? logCauseChain(nextCause) : cause;
  }

  private void showResult(final boolean buildFailed) {
    final String message;
    // A failure takes precedence over cancellation when choosing the status text.
    if (buildFailed) message = "Build failed.";
    else if (canceled) message = "Build canceled.";
    else message = "Build completed.";
    // The frame and status bar are updated on the event thread because run executes on this
    // background thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        frame.buildFinished(mode);
        frame.getStatusBar().setMessage(message);
      }
    });
  }
}
