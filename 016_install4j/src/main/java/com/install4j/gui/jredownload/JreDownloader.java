/*
 * Downloads the selected JRE bundles one after another on a background thread and reports progress
 * to the download page. Every UI update is posted with SwingUtilities.invokeLater, so this thread
 * never touches Swing directly. The bundles' listed sizes drive an overall progress bar, while
 * each download's percent drives the current bar. When the loop finishes, the wizard moves to the
 * next step; on an error or a user cancel it goes back one step.
 */
package com.install4j.gui.jredownload;

import com.install4j.Install4JApplication;
import com.install4j.IconLoader;
import com.install4j.api.Util;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;
import com.install4j.gui.jredownload.DownloadProgressPage;
import com.install4j.runtime.installer.helper.content.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JreDownloader extends Thread {
  private JreDownloadWizard wizard;
  private String baseUrl;
  private DownloadProgressPage progressPage;
  private int totalBytes = 0;
  private int completedBytes = 0;
  private int currentBytes;
  private Downloader downloader;

  public JreDownloader(JreDownloadWizard wizard, String baseUrl) {
    this.wizard = wizard;
    this.baseUrl = baseUrl;
    progressPage = wizard.getDownloadPage();
  }

  public void run() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        progressPage.setCurrentProgress(0);
        progressPage.setTotalProgress(0);
      }
    });
    computeTotalSize();
    // With nothing selected, or only zero-size bundles, the loop is skipped and the wizard goes
    // straight to the next step.
    if (totalBytes > 0) {
      List bundles = wizard.getSelectJrePage().getSelectedBundles();
      int count = bundles.size();
      int idx = 0;
      for (Iterator iterator = bundles.iterator(); iterator.hasNext();) {
        JreBundle bundle = (JreBundle) iterator.next();
        idx++;
        // The first failed bundle stops the loop; files from earlier bundles are kept.
        if (!downloadBundle(bundle, idx, count)) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              wizard.showPreviousStep();
            }
          });
          return;
        }
      }
    }

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        wizard.showNextStep();
      }
    });
  }

  private boolean downloadBundle(final JreBundle bundle, final int idx, final int count) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Converts bytes to megabytes rounded to one decimal: 1572864 bytes gives round(15.0) / 10
        // = 1.5.
        String size = (1.0f * Math.round(10.0f * bundle.getSize() / 1048576.0f) / 10.0f) + "";
        if (size.indexOf('.') < 0) size += ".0";
        progressPage.setStatusText("Downloading JRE " + idx + " of " + count);
        progressPage.setDetailText(bundle.getDisplayName() + " (" + size + " MB)");
        progressPage.setCurrentProgress(-1);
      }
    });

    String name = bundle.getBundleName() + JreManager.ARCHIVE_SUFFIX;
    // Parts are joined with no separator, so the base URL and the bundle's relative URL must carry
    // their own slashes.
    String url = baseUrl + bundle.getUrl() + name;
    File file = resolveTargetFile(name);
    currentBytes = bundle.getSize();
    try {
      // Kept in a field so that cancel, called from another thread, can stop the transfer in
      // progress.
      downloader = new Downloader(1, new ProgressListener());
      downloader.setShowProxyOnErrorCode(true);
      downloader.connect(url).download(file, bundle.getSize(), false);
      // Added only after a full download, so the overall bar counts each bundle once.
      completedBytes += bundle.getSize();
      return true;
    } catch (MalformedURLException e) {
      reportError(e);
      return false;
    } catch (IOException e) {
      reportError(e);
      return false;
    } catch (UserCanceledException e) {
      file.delete();
      return false;
    }
  }

  private File resolveTargetFile(String name) {
    File file = new File(Install4JApplication.getInstance().getJreDir(), name);

    // on macOS or if the JRE directory is not writable, save them in the extensions directory
    if (!Util.isMacOS() && isWritable(file)) {
      return file;
    }
    File extensionsDir = Install4JApplication.getInstance().getExtensionsDir();
    extensionsDir.mkdirs();
    return new File(extensionsDir, name);
  }

  /**
   * Tests writability by opening the file for output, which creates it, or truncates it to zero
   * bytes if it already exists.
   */
  private boolean isWritable(File file) {
    try {
      new FileOutputStream(file).close();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  private void computeTotalSize() {
    List bundles = wizard.getSelectJrePage().getSelectedBundles();
    for (Iterator iterator = bundles.iterator(); iterator.hasNext();) {
      JreBundle bundle = (JreBundle) iterator.next();
      totalBytes += bundle.getSize();
    }
  }

  private void reportError(Exception e) {
    if (Boolean.getBoolean("install4j.showConnectError")) {
      e.printStackTrace();
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        IconLoader.showMessage(wizard.getDialogParent(), "Download error", "There was an error while downloading.\nPlease check your connection settings and whether your firewall blocks this application.", JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  public synchronized void cancel() {
    if (downloader != null) {
      downloader.cancel();
    }
  }

  /**
   * Only percent updates reach the page; the other callbacks do nothing, and the ask methods
   * answer 0 or false.
   */
  private class ProgressListener implements ProgressInterface {
    public void setStatusMessage(String s) {
    }

    public void setDetailMessage(String s) {
    }

    public void setPercentCompleted(final int percentCompleted) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          progressPage.setCurrentProgress(percentCompleted);
          // Overall percent is the finished bytes plus this bundle's share, over the total: with
          // 100 done, a 200-byte bundle at 50% and 300 in total, (100 + 100) / 300 * 100 gives 66.
          progressPage.setTotalProgress((int) ((0.01f * percentCompleted * currentBytes + completedBytes) / totalBytes * 100.0f));
        }
      });
    }

    public int getPercentCompleted() {
      return 0;
    }

    public void setSecondaryPercentCompleted(int i) {
    }

    public void setIndeterminateProgress(boolean b) {
    }

    public void showFailure(String s) {
    }

    public int askOverwrite(File file) throws UserCanceledException {
      return 0;
    }

    public int askRetry(File file) throws UserCanceledException {
      return 0;
    }

    public boolean askContinue(File file) throws UserCanceledException {
      return false;
    }
  }
}
