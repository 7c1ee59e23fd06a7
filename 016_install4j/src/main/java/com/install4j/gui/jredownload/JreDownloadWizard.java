/*
 * Drives a five-step wizard: welcome, fetching the JRE list, choosing JREs, downloading, and
 * finished. Entering the list step starts a background fetcher, and entering the download step
 * starts a downloader that reuses the fetcher's base URL, so the list step must have run first.
 * Those worker threads move the wizard forward or back themselves, which is why the user cannot
 * navigate to those two steps directly. Closing the wizard cancels whichever workers exist.
 */
package com.install4j.gui.jredownload;

import com.welneria.framework.wizard.StepListener;
import com.welneria.framework.wizard.Wizard;
import com.install4j.gui.jredownload.DownloadListPage;
import com.install4j.gui.jredownload.DownloadProgressPage;
import com.install4j.gui.jredownload.FinishedPage;
import com.install4j.gui.jredownload.SelectJresPage;
import com.install4j.gui.jredownload.WelcomePage;

public class JreDownloadWizard extends Wizard implements StepListener {
  private static final String STEP_WELCOME = "welcome";
  private static final String STEP_DOWNLOAD_LIST = "downloadList";
  private static final String STEP_SELECT_JRES = "selectJREs";
  private static final String STEP_DOWNLOAD = "download";
  private static final String STEP_FINISHED = "finished";

  private WelcomePage welcomePage;
  private DownloadListPage downloadListPage;
  private SelectJresPage selectJrePage;
  private DownloadProgressPage downloadPage;
  private FinishedPage finishedPage;
  private JreListFetcher listFetcher;
  private JreDownloader downloader;
  private boolean cancelled;

  public JreDownloadWizard() {
    super(null, "Download JREs");
  }

  /**
   * Relies on createPages having run before any step is shown; a new worker thread is created each
   * time a working step is entered.
   */
  public void stepActivated(String id) {
    if (id.equals(STEP_WELCOME)) welcomePage.activate();
    if (id.equals(STEP_DOWNLOAD_LIST)) {
      downloadListPage.activate();
      listFetcher = new JreListFetcher(this);
      listFetcher.start();
    }
    if (id.equals(STEP_SELECT_JRES)) selectJrePage.activate();
    if (id.equals(STEP_DOWNLOAD)) {
      downloadPage.activate();
      downloader = new JreDownloader(this, listFetcher.getBaseUrl());
      downloader.start();
    }
    if (id.equals(STEP_FINISHED)) finishedPage.activate();
  }

  public void close() {
    if (listFetcher != null) listFetcher.cancel();
    if (downloader != null) downloader.cancel();
    super.close();
  }

  public SelectJresPage getSelectJrePage() {
    return selectJrePage;
  }

  public DownloadProgressPage getDownloadPage() {
    return downloadPage;
  }

  /**
   * Step ids here must match the constants checked in stepActivated and isStepNavigable.
   */
  protected void defineSteps() {
    addStep(STEP_WELCOME, "Welcome");
    addStep(STEP_DOWNLOAD_LIST, "Download list of JREs");
    addStep(STEP_SELECT_JRES, "Select JREs for download");
    addStep(STEP_DOWNLOAD, "Download");
    addStep(STEP_FINISHED, "Finished");
  }

  protected void createPages() {
    super.createPages();

    welcomePage = new WelcomePage(this);
    downloadListPage = new DownloadListPage(this);
    selectJrePage = new SelectJresPage(this);
    downloadPage = new DownloadProgressPage(this);
    finishedPage = new FinishedPage(this);

    addPage(welcomePage);
    addPage(downloadListPage);
    addPage(selectJrePage);
    addPage(downloadPage);
    addPage(finishedPage);
  }

  protected boolean isStepNavigable(String s) {
    return !s.equals(STEP_DOWNLOAD_LIST) && !s.equals(STEP_DOWNLOAD);
  }

  public void cancelWizard() {
    cancelled = true;
    close();
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Showing the wizard again clears the cancel flag left by an earlier cancelWizard.
   */
  public void setVisible(boolean b) {
    if (b) {
      cancelled = false;
    }
    super.setVisible(b);
  }
}
