/*
 * Downloads the JREs chosen on the selection screen one after another on a worker thread. Each
 * archive is saved into the shared JRE directory, or into the per-user one when the shared file
 * cannot be opened. Every screen update is posted to the Swing event thread. Two progress bars are
 * fed from shared counters: the bytes of the current file, and the sizes of finished files against
 * the sum of all selected sizes. The first failure shows an error and sends the wizard back to the
 * connection settings; cancel stops the copy and skips the final advance.
 */
package com.install4j.gui.jre;

import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.jre.screens.DownloadScreen;
import com.install4j.runtime.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class JREDownloader extends Thread {
  private JREDownloadWizard wizard;
  private String jreBase;
  private DownloadScreen downloadScreen;
  /**
   * This is volatile because cancel runs on another thread while the download polls it.
   */
  private volatile boolean canceled = false;
  private int totalSize = 0;
  /**
   * Holds the sum of the declared sizes of fully saved files; it is added to the current file's
   * count for the total bar.
   */
  private int currentSize = 0;
  private int currentFileDownloadSize;

  public JREDownloader(JREDownloadWizard wizard, String jreBase) {
    this.wizard = wizard;
    this.jreBase = jreBase;
    downloadScreen = wizard.getDownloadScreen();
  }

  public void run() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        downloadScreen.setProgressPercent(0);
        downloadScreen.setTotalProgressPercent(0);
      }
    });

    initTotalSize();

    // With nothing selected, or only zero sizes, nothing is downloaded but the wizard still
    // advances.
    if (totalSize > 0) {
      List selectedJREs = wizard.getJRESelectionScreen().getSelectedJREs();

      final int size = selectedJREs.size();
      int counter = 0;
      Iterator it = selectedJREs.iterator();
      while (it.hasNext()) {
        BundledJRE element = (BundledJRE) it.next();
        counter++;
        // Stops at the first failed or canceled file, so nextPhase is skipped.
        if (!download(element, counter, size)) {
          return;
        }
      }
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        wizard.nextPhase();
      }
    });
  }

  private boolean download(final BundledJRE jre, final int jreCount, final int jreTotalCount) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Converts bytes to megabytes with one decimal: 15,728,640 bytes gives round(150.0) / 10 =
        // 15.0, shown as "15.0 MB".
        String sizeText = String.valueOf(1.0f * Math.round(10.0f * jre.getSize() / (1024f * 1024f)) / 10.0f);
        if (sizeText.indexOf('.') < 0) {
          sizeText = sizeText + ".0";
        }
        downloadScreen.setStatusMessage("Downloading JRE " + jreCount + " of " + jreTotalCount);
        downloadScreen.setDetailMessage(jre.getVerbose() + " (" + sizeText + " MB)");
        downloadScreen.setProgressPercent(-1);
      }
    });

    String fileName = jre.getFileName() + JRERegistry.TAR_GZ_SUFFIX;
    try {
      // The pieces are joined without separators, so the base and subdirectory must end with their
      // own slashes.
      URL url = new URL(jreBase + jre.getServerSubDir() + fileName);
      InputStream in = wizard.getURLConnection(url).getInputStream();

      saveFile(in, fileName, jre);
      if (canceled) {
        return false;
      }
      return true;
    } catch (MalformedURLException e) {
      showConnectionError();
      return false;
    } catch (IOException e) {
      showConnectionError();
      return false;
    }

  }

  private void initTotalSize() {
    List selectedJREs = wizard.getJRESelectionScreen().getSelectedJREs();
    Iterator it = selectedJREs.iterator();
    while (it.hasNext()) {
      BundledJRE element = (BundledJRE) it.next();
      totalSize += element.getSize();
    }
  }

  private void saveFile(InputStream in, String fileName, final BundledJRE jre) throws IOException {
    File outputFile = new File(Install4JApplication.getInstance().getJreDirectory(), fileName);
    final int fileSize = jre.getSize();
    updateProgressBars(0, fileSize);
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(outputFile);
    } catch (IOException ioe) {
      // fine, can't write to it, try user install dir
    }

    try {
      // This is the fallback when the shared JRE directory could not be opened for writing. mkdirs
      // creates the per-user directory if it is missing.
      if (fos == null) {
        File userJREDirectory = Install4JApplication.getInstance().getUserJreDirectory();
        userJREDirectory.mkdirs();
        outputFile = new File(userJREDirectory, fileName);
        fos = new FileOutputStream(outputFile);
      }
      BufferedOutputStream out = new BufferedOutputStream(fos);

      currentFileDownloadSize = 0;
      long downloaded = FileUtil.pumpStream(in, fos, new FileUtil.CopyProgressListener() {
        public boolean progressPerformed(long bytesTransferred) {
          currentFileDownloadSize += bytesTransferred;
          updateProgressBars(currentFileDownloadSize, fileSize);
          // The return value tells the copy whether to go on; it turns false once cancel has been
          // called.
          return !canceled;
        }
      });

      // A transfer shorter or longer than the declared size counts as a failure, and the catch
      // below then deletes the partial file. A canceled copy skips this check and is deleted
      // further down instead.
      if (!canceled && downloaded != fileSize) {
        throw new IOException("wrong file size");
      }
      out.close();
      in.close();

      currentSize += fileSize;

      if (canceled) {
        outputFile.delete();
      }
    } catch (IOException ioe) {
      try {
        in.close();
      } catch (IOException ignored) {
      }
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ignored) {
        }
        outputFile.delete();
      }
      throw ioe;
    }
  }

  private void updateProgressBars(final int count, final int fileSize) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Both bars use a 0 to 1000 scale. 512 of 1024 bytes gives 500. With 1024 bytes already
        // finished out of 4096 in total, the overall bar shows 1536 / 4096 * 1000 = 375.
        // currentSize is read when the event thread runs this, not when the update is posted.
        downloadScreen.setProgressPercent((int) (1.0f * count / fileSize * 1000.0f));
        downloadScreen.setTotalProgressPercent((int) (1.0f * (count + currentSize) / totalSize * 1000.0f));
      }
    });
  }

  private void showConnectionError() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Install4JGUIHelper.showMessage(
            wizard.getParentWindow(),
            "There was an error while downloading.\nPlease check your connnection settings and whether your firewall blocks this application.",
            0);
        // A cancel comes from the wizard quitting, so only the message is shown.
        if (canceled) {
          return;
        }
        wizard.goToConnectionPhase();
      }
    });
  }

  public synchronized void cancel() {
    canceled = true;
  }

}
