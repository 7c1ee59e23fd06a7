/*
 * Runs the JRE download as a six-phase wizard: welcome, connection settings, fetching the server
 * list, choosing JREs, downloading them and a final screen. Entering a phase activates its screen,
 * and the two network phases also start a background thread that advances the wizard itself when
 * it is done. The download phase uses the base URL found by the list thread, so the list phase
 * must have completed first. Both threads and the download screen call back into this object for
 * screens and for connections that carry proxy credentials.
 */
package com.install4j.gui.jre;

import com.welneria.framework.wizard.WizardBase;
import com.welneria.framework.wizard.WizardCallback;
import com.install4j.config.CommonSettings;
import com.install4j.gui.jre.screens.ConnectionParamsScreen;
import com.install4j.gui.jre.screens.DownloadListScreen;
import com.install4j.gui.jre.screens.DownloadScreen;
import com.install4j.gui.jre.screens.FinishedScreen;
import com.install4j.gui.jre.screens.JRESelectionScreen;
import com.install4j.gui.jre.screens.WelcomeScreen;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import java.util.Base64;

public class JREDownloadWizard extends WizardBase implements WizardCallback {

  private static final int FRAME_WIDTH = 600;
  private static final int FRAME_HEIGHT = 400;

  private static final String PHASE_NAME_WELCOME = "welcome";
  private static final String PHASE_NAME_CONNECTION_PARAMETERS = "connectionParameters";
  private static final String PHASE_NAME_DOWNLOAD_LIST = "downloadList";
  private static final String PHASE_NAME_SELECT_JRES = "selectJREs";
  private static final String PHASE_NAME_DOWNLOAD = "download";
  private static final String PHASE_NAME_FINISHED = "finished";

  private WelcomeScreen welcomeScreen;
  private ConnectionParamsScreen connectionParamsScreen;
  private DownloadListScreen downloadListScreen;
  private JRESelectionScreen jreSelectionScreen;
  private DownloadScreen downloadScreen;
  private FinishedScreen finishedScreen;

  private ListDownloader listDownloader;
  private JREDownloader jreDownloader;

  public JREDownloadWizard() {
    super(null, "Download JREs");
  }

  public void doPhase(String phaseName) {
    if (phaseName.equals(PHASE_NAME_WELCOME)) {
      welcomeScreen.activate();
    } else if (phaseName.equals(PHASE_NAME_CONNECTION_PARAMETERS)) {
      connectionParamsScreen.activate();
    } else if (phaseName.equals(PHASE_NAME_DOWNLOAD_LIST)) {
      downloadListScreen.activate();
      // A fresh thread is created on every entry into this phase, for example after coming back
      // from a connection error.
      listDownloader = new ListDownloader(this);
      listDownloader.start();
    } else if (phaseName.equals(PHASE_NAME_SELECT_JRES)) {
      jreSelectionScreen.activate();
    } else if (phaseName.equals(PHASE_NAME_DOWNLOAD)) {
      downloadScreen.activate();
      // The base URL is set only once the list thread has read the locator file; this phase comes
      // after that thread has called nextPhase.
      jreDownloader = new JREDownloader(this, listDownloader.getJreBase());
      jreDownloader.start();
    } else if (phaseName.equals(PHASE_NAME_FINISHED)) {
      finishedScreen.activate();
    }
  }

  public void quit() {
    // The null checks cover quitting before either network phase was reached. cancel only sets a
    // flag, which each thread checks at its next opportunity.
    if (listDownloader != null) {
      listDownloader.cancel();
    }
    if (jreDownloader != null) {
      jreDownloader.cancel();
    }
    super.quit();
  }

  public JRESelectionScreen getJRESelectionScreen() {
    return jreSelectionScreen;
  }

  public DownloadScreen getDownloadScreen() {
    return downloadScreen;
  }

  public URLConnection getURLConnection(URL url) throws IOException {
    URLConnection c = url.openConnection();
    CommonSettings settings = CommonSettings.getInstance();
    if (settings.isProxySet() && settings.isProxyAuth()) {
      // Basic proxy credentials join the stored user name with the password typed on the
      // connection screen as "user:pw". That string is converted with the platform default charset
      // and then Base64-encoded.
      String auth = settings.getProxyAuthUser() + ":" + connectionParamsScreen.getAuthPassword();
      String enc = Base64.getEncoder().encodeToString(auth.getBytes());
      c.setRequestProperty("Proxy-Authorization", "Basic " + enc);
    }
    // Connecting here hands callers an already opened connection, so getResponseCode and
    // getInputStream act on it directly.
    c.connect();
    return c;
  }

  public void goToConnectionPhase() {
    this.setPhase(PHASE_NAME_CONNECTION_PARAMETERS);
  }

  protected void setupPhases() {
    registerPhase(PHASE_NAME_WELCOME, "Welcome");
    registerPhase(PHASE_NAME_CONNECTION_PARAMETERS, "Connection parameters");
    registerPhase(PHASE_NAME_DOWNLOAD_LIST, "Download list of JREs");
    registerPhase(PHASE_NAME_SELECT_JRES, "Select JREs for download");
    registerPhase(PHASE_NAME_DOWNLOAD, "Download");
    registerPhase(PHASE_NAME_FINISHED, "Finished");
  }

  protected void setupComponent() {
    super.setupComponent();

    welcomeScreen = new WelcomeScreen(this);
    connectionParamsScreen = new ConnectionParamsScreen(this);
    downloadListScreen = new DownloadListScreen(this);
    jreSelectionScreen = new JRESelectionScreen(this);
    downloadScreen = new DownloadScreen(this);
    finishedScreen = new FinishedScreen(this);

    registerScreen(welcomeScreen);
    registerScreen(connectionParamsScreen);
    registerScreen(downloadListScreen);
    registerScreen(jreSelectionScreen);
    registerScreen(downloadScreen);
    registerScreen(finishedScreen);
  }

  protected int getFrameWidth() {
    return FRAME_WIDTH;
  }

  protected int getFrameHeight() {
    return FRAME_HEIGHT;
  }

  protected boolean supportsPrevious(String phaseName) {
    // The list and download phases advance on their own from a worker thread, so going back from
    // them is disabled.
    return !phaseName.equals(PHASE_NAME_DOWNLOAD_LIST) && !phaseName.equals(PHASE_NAME_DOWNLOAD);
  }
}
