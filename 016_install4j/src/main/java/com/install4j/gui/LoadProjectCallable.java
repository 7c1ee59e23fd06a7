/*
 * Installs a freshly loaded project into its frame and disables Save. It refreshes the views when
 * checkProjectName generated an application ID. The call returns a Runnable that finishes the load
 * with migrateProject.
 */
package com.install4j.gui;

import com.install4j.config.ProjectConfig;

import java.util.concurrent.Callable;

class LoadProjectCallable implements Callable<Runnable> {
  final ProjectConfig projectConfig;
  final MainFrame frame;

  LoadProjectCallable(MainFrame frame, ProjectConfig projectConfig) {
    this.frame = frame;
    this.projectConfig = projectConfig;
  }

  public Runnable prepare() {
    frame.setProject(projectConfig);
    frame.updateTitle();
    frame.saveAction.setEnabled(false);
    if (!frame.checkProjectName()) {
      frame.getViews().updateViews();
    }
    // The follow-up work waits for whoever runs the returned Runnable; OpenProjectRunnable runs it
    // once the load has returned.
    return new Runnable() {
      @Override
      public void run() {
        frame.migrateProject(projectConfig);
      }
    };
  }

  @Override
  public Runnable call() throws Exception {
    return prepare();
  }
}
