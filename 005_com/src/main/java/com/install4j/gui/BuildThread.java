/*
 * Runs a media build on a worker thread against a copy of the host's project, writing progress and
 * results to the build step panel's log. cancel may be called from another thread. It forwards to
 * the builder once one exists and sets a flag that run checks before and after building. run marks
 * itself finished under the thread's own monitor, the lock cancel also holds, and then passes the
 * outcome to the main window on the Swing event thread.
 */
package com.install4j.gui;

import com.common.ProgressLog;
import com.common.util.InstallerException;
import com.common.util.lang.VersionUtil;
import com.install4j.archive.files.MessageFormatter;
import com.install4j.config.Project;
import com.install4j.gui.views.BuildStepPanel;
import com.install4j.media.MediaFile;
import com.install4j.media2.MediaFileBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class BuildThread extends Thread {

  private MainWindow host;
  private ProgressLog logger;
  private MediaFileBuilder builder;
  /**
   * Written by cancel on the calling thread and read by run, hence volatile.
   */
  private volatile boolean canceled = false;
  private volatile boolean finished = false;
  private boolean refreshAfterBuild;
  private long startTime = 0;
  private List<MediaFile> selectedConfigs;

  public BuildThread(MainWindow host, BuildStepPanel progressPanel, boolean refreshAfterBuild) {
    this.host = host;
    this.logger = progressPanel;
    this.refreshAfterBuild = refreshAfterBuild;
    // The selection is read once here; a null selection reaches the builder as null.
    this.selectedConfigs = progressPanel.getSelectedMediaSets();
    // Runs one step below normal priority.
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
   * means it came too late.
   */
  public synchronized boolean cancel() {
    if (builder != null)
      builder.cancel();
    canceled = true;
    return !finished;
  }

  @Override
  public void run() {
    startTime = System.currentTimeMillis();
    logger.appendLog("Preparing configuration", false);

    boolean error = false;

    // The builder works on this copy, not on the project the host holds.
    Project projectCopy = new Project();
    projectCopy.copyFrom(host.getProject());

    List<MediaFile> sets2Build;
    if (selectedConfigs == null) {
      sets2Build = null;
    } else {
      sets2Build = new ArrayList<MediaFile>(selectedConfigs.size());
      for (MediaFile selectedConfig : selectedConfigs) {
        // Each selected set is looked up again by id, so the builder receives the copy's objects
        // rather than the host's.
        sets2Build.add(projectCopy.getMediaSetList().findById(selectedConfig.getId()));
      }
    }

    logger.appendLog("", false);
    builder = new MediaFileBuilder(projectCopy, logger, sets2Build);
    try {
      // build() clears the builder's cancel flag, so a cancel that came first skips it
      if (!canceled)
        builder.build();
      if (canceled) {
        logger.appendLog("", false);
        logger.appendLog(MessageFormatter.wrapStrong("Build was canceled."), false);
      } else {
        // Elapsed milliseconds are rounded to tenths of a second: 12345 ms gives 123.45, which
        // rounds to 123 and divides to 12.3.
        String time = String.valueOf(Math.round((System.currentTimeMillis() - startTime)/100f)/10f);
        logger.appendLog("", false);
        logger.appendLog("To check your settings, you can "+MessageFormatter.wrapWithKey("$REPORT", "generate a project report"), false);
        logger.appendLog("", false);
        logger.appendLog(MessageFormatter.wrapWarning("Build was completed in "+time+" seconds."), false);
      }
    } catch (InstallerException e) {
      if (e.isCancellation()) {
        logger.appendLog("", false);
        logger.appendLog(MessageFormatter.wrapStrong("Build failed."), false);
      } else {
        logger.appendLog("", false);
        // The message's first line follows "Reason:", and any further lines are logged on their
        // own.
        String[] split = e.getMessage().split("\n");
        if (split == null || split.length == 0)
          split = new String[] {""};
        logger.appendLog(MessageFormatter.wrapStrong("Build failed. Reason: " + split[0]), false);
        for (int i = 1; i < split.length; i++) {
          logger.appendLog(MessageFormatter.wrapStrong(split[i]), false);
        }
        String stackTrace = VersionUtil.stackTraceToString(e);
        // Stack trace lines go to the log with the second argument true, unlike the summary lines
        // above.
        logger.appendLog(MessageFormatter.wrapStrong("Stack trace:"), true);
        logger.appendLog("", true);
        split = stackTrace.split("\n");
        for (String aSplit : split) {
          logger.appendLog(MessageFormatter.wrapStrong(aSplit), true);
        }
      }
      error = true;
    } catch (InterruptedException e) {
      logger.appendLog("", false);
      logger.appendLog(MessageFormatter.wrapStrong("Build was canceled."), false);
    }
    synchronized(this) {
      finished = true;
    }
    showResult(error);
  }

  /**
   * An error outranks cancellation when the status text is chosen. The window update goes through
   * invokeLater because run is not on the Swing event thread.
   */
  private void showResult(final boolean error) {
    final String message;
    if (error) {
      message = "Build failed.";
    } else if (canceled) {
      message = "Build canceled.";
    } else {
      message = "Build completed.";
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        host.finishBuild(refreshAfterBuild);
        host.getStatusBar().setStatusText(message);
      }
    });
  }
}
