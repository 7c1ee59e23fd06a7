/*
 * Fetches the list of downloadable JREs on a background thread using two requests: a locator file
 * whose first line is the base URL, then a list script under that base. Each tab-separated line
 * holding an archive name, a relative URL and a size becomes a bundle; bundles already installed
 * locally are dropped and the rest are sorted. The result goes to the selection page and the
 * wizard advances; if nothing is new, a message is shown and the wizard closes. Connection
 * failures show an error and send the wizard back one step.
 */
package com.install4j.gui.jredownload;

import com.install4j.api.context.UserCanceledException;
import com.install4j.IconLoader;
import com.install4j.runtime.installer.helper.content.Downloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JreListFetcher extends Thread {
  // setting jre.locator_url points the download at another server (e.g. one on this machine)
  private static final String JRE_LOCATION_URL = System.getProperty("jre.locator_url", "https://www.vendor.example/jre_location.txt");
  private static final String LIST_SCRIPT = "list_packed2.php";
  private JreDownloadWizard wizard;
  /**
   * Volatile because cancel is called from the UI thread while run and the posted tasks read it.
   */
  private volatile boolean cancelled = false;
  /**
   * Set by fetchBaseUrl and later read by the wizard to build download URLs.
   */
  private String baseUrl;

  public JreListFetcher(JreDownloadWizard wizard) {
    this.wizard = wizard;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public void run() {
    try {
      fetchBaseUrl();
      Downloader downloader = new Downloader(1, null);
      downloader.setShowProxyOnErrorCode(true);
      try {
        downloader.connect(baseUrl + LIST_SCRIPT);
      } catch (UserCanceledException e) {
        // Wrapping the cancel as an IOException routes it through the same error dialog and step
        // back as a network failure.
        throw new IOException(e);
      }
      List bundles = parseList(downloader.getConnection().getInputStream());
      if (bundles.size() == 0) {
        showUpToDate();
        return;
      }
      // A cancel during fetching lets the requests finish but keeps the results from reaching the
      // page.
      if (cancelled) return;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          wizard.getSelectJrePage().setBundles(bundles);
          wizard.showNextStep();
        }
      });
    } catch (IOException e) {
      reportError(e);
    }
  }

  private void fetchBaseUrl() throws IOException {
    Downloader downloader = new Downloader(1, null);
    downloader.setShowProxyOnErrorCode(true);
    try {
      downloader.connect(JRE_LOCATION_URL);
    } catch (UserCanceledException e) {
      throw new IOException(e);
    }
    HttpURLConnection httpConnection = (HttpURLConnection) downloader.getConnection();
    // Any status other than 200 aborts before the body is read.
    if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("wrong status");
    BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
    try {
      baseUrl = reader.readLine();
    } finally {
      reader.close();
    }
  }

  private List<JreBundle> parseList(InputStream in) throws IOException {
    List bundles = new ArrayList();
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    try {
    String line;
    while ((line = reader.readLine()) != null) {
      String tokens[] = line.split("\t");
      // A line needs at least three fields and an archive name ending in the archive suffix; a
      // line whose size is not a number is skipped.
      if (tokens.length > 2 && tokens[0].endsWith(JreManager.ARCHIVE_SUFFIX)) {
        // Example: "linux-amd64-1.8.tar.gz" becomes the bundle name "linux-amd64-1.8".
        String bundleName = tokens[0].substring(0, tokens[0].length() - JreManager.ARCHIVE_SUFFIX.length());
        String url = tokens[1];
        int size;
        try {
          size = Integer.parseInt(tokens[2]);
          bundles.add(new JreBundle(bundleName, url, size));
        } catch (NumberFormatException e) {
          // ignore
        }
      }
    }
    } finally {
      reader.close();
    }

    removeInstalled(bundles);
    Collections.sort(bundles);
    return bundles;
  }

  private void removeInstalled(List<JreBundle> bundles) {
    List<JreBundle> installed = JreManager.getInstance().getBundles();
    for (Iterator iterator = bundles.iterator(); iterator.hasNext();) {
      JreBundle jreBundle = (JreBundle) iterator.next();
      // contains uses bundle equality, so a match is by exact bundle name.
      if (installed.contains(jreBundle)) {
        iterator.remove();
      }
    }
  }

  private void showUpToDate() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        IconLoader.showMessage(wizard.getDialogParent(), "All JREs up to date", "No new JREs have been found on the server.\nAll available JREs are installed on your system.", JOptionPane.INFORMATION_MESSAGE);
        // The wizard is closed only after the user dismisses the message, and not if it was
        // cancelled in the meantime.
        if (cancelled) return;
        wizard.close();
      }
    });
  }

  private void reportError(Exception e) {
    if (Boolean.getBoolean("install4j.showConnectError")) {
      e.printStackTrace();
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        IconLoader.showMessage(wizard.getDialogParent(), "Download error", "There was an error in contacting the server.\nPlease check your connection settings and whether your firewall blocks this application.", JOptionPane.ERROR_MESSAGE);
        wizard.showPreviousStep();
      }
    });
  }

  public void cancel() {
    this.cancelled = true;
  }
}
