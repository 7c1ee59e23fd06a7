/*
 * Loads a project file for a frame through ProgressRunner with the message Opening project ...,
 * using loadProjectConfig. It then runs the Runnable that call yields, which ends in
 * migrateProject; a null result after a load error is skipped.
 */
package com.install4j.gui;

import com.welneria.framework.gui.ProgressRunner;

import java.util.concurrent.Callable;

class OpenProjectRunnable implements Runnable {
  final String projectPath;
  final MainFrame frame;

  OpenProjectRunnable(MainFrame frame, String projectPath) {
    this.frame = frame;
    this.projectPath = projectPath;
  }

  @Override
  public void run() {
    final Runnable r = ProgressRunner.runWithProgress(new Callable<Runnable>() {
      public Runnable loadConfig() {
        return frame.loadProjectConfig(projectPath);
      }

      @Override
      public Runnable call() throws Exception {
        return loadConfig();
      }
    }, "Opening project ...", frame);

    if (r != null) {
      r.run();
    }
  }
}
