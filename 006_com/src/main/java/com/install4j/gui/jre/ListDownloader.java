/*
 * Finds out on a worker thread which JREs the server offers. It first reads a locator file whose
 * first line is the base URL, then fetches a tab-separated list under that base. It drops entries
 * already installed locally, hands the rest to the selection screen and advances the wizard. The
 * base URL stays available through getJreBase for the download phase. Connection failures send the
 * wizard back to the connection settings, and an empty result ends the wizard after a notice.
 */
package com.install4j.gui.jre;

import com.install4j.Install4JGUIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ListDownloader extends Thread {

  // setting jre.locator_url points the download at another server (e.g. one on this machine)
  private static final String LOCATOR_URL = System.getProperty("jre.locator_url", "https://www.jre-downloads.example/jre_location.txt");
  private static final String LIST_NAME = "list_packed.php";

  private JREDownloadWizard wizard;

  private boolean canceled = false;
  private String jreBase;

  public ListDownloader(JREDownloadWizard wizard) {
    this.wizard = wizard;
  }

  public String getJreBase() {
    return jreBase;
  }

  public void run() {
    try {
      initJREBase();  
      URL url = new URL(jreBase + LIST_NAME);
      final List jres = readList(wizard.getURLConnection(url).getInputStream());
      // An empty list, whether from the server or after purging installed JREs, ends the wizard
      // instead of showing an empty selection.
      if (jres.size() == 0) {
        showNoJREsMessage();        
        return;
      }
      if (canceled) {
        return;
      }
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          wizard.getJRESelectionScreen().setJREs(jres);
          wizard.nextPhase();
        }
      });
    } catch (MalformedURLException e) {
      showConnectionError();
    } catch (IOException e) {
      showConnectionError();
    }
  }

  private void initJREBase() throws IOException {
    BufferedReader br = null;
    URL url = new URL(LOCATOR_URL);
    HttpURLConnection c = (HttpURLConnection) wizard.getURLConnection(url);
    // Any status other than HTTP 200 falls into the connection-error path in run.
    if(c.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException("wrong status");
    }
    br = new BufferedReader(new InputStreamReader(c.getInputStream()));
    try {
      // Only the first line is used. The list URL is formed by appending the list name directly to
      // it.
      jreBase = br.readLine();    
    } finally {
      br.close();
    }
  }

  private List readList(InputStream in) throws IOException {
    List result = new ArrayList();

    BufferedReader br = new BufferedReader(new InputStreamReader(in));
    String line;

    try {
      while ((line = br.readLine()) != null) {
        String[] parts = line.split("\t");
        // Each line needs name.tar.gz, server subdirectory and size, separated by tabs. For
        // example "linux-x86-1.4.2.tar.gz", "jres/" and "15000000" give the name "linux-x86-1.4.2"
        // with that subdirectory and size. Lines with fewer fields, other suffixes or non-numeric
        // sizes are skipped.
        if (parts.length > 2 && parts[0].endsWith(JRERegistry.TAR_GZ_SUFFIX)) {
          String fileName = parts[0].substring(0, parts[0].length() - JRERegistry.TAR_GZ_SUFFIX.length());
          String serverSubDir = parts[1];
          try {
            int size = Integer.parseInt(parts[2]);
            result.add(new BundledJRE(fileName, serverSubDir, size));
          } catch (NumberFormatException e) {}
        }
      }
    } finally {
      br.close();
    }
    purgeExistingJREs(result);
    Collections.sort(result);
    return result;
  }

  private void purgeExistingJREs(List list) {
    List registeredJres = JRERegistry.getInstance().getJREs();
    for (Iterator it = list.iterator(); it.hasNext();) {
      BundledJRE element = (BundledJRE) it.next();
      // contains relies on BundledJRE.equals, so a match on file name removes the entry.
      if (registeredJres.contains(element)) {
        it.remove();
      }
    }
  }

  private void showNoJREsMessage() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Install4JGUIHelper.showMessage(
            wizard.getParentWindow(),
            "No new JREs have been found on the server.\nAll available JREs are installed on your system.",
            1);
        // A cancel means the wizard is already quitting, so it is not quit again.
        if (canceled) {
          return;
        }
        wizard.quit();
      }
    });
  }

  private void showConnectionError() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Install4JGUIHelper.showMessage(
            wizard.getParentWindow(),
            "There was an error in contacting the server.\nPlease check your connnection settings and whether your firewall blocks this application.",
            0);
        if (canceled) {
          return;
        }
        wizard.goToConnectionPhase();
      }
    });
  }

  public void cancel() {
    canceled = true;
  }

}
