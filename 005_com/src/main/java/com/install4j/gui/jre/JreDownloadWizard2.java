/*
 * Runs a six-step dialog that downloads JREs. Step ids registered in registerSteps are matched in
 * onPageShown, which activates the matching page and, on the list and download steps, starts a
 * background worker. The list fetcher made on the list step must exist before the download step,
 * because the downloader is given its base URL. Pages use the wizard as their shared context: the
 * selection and progress pages are reached through getters, and openProxiedConnection reads the
 * proxy password from the connection page each time. Closing the dialog cancels whichever workers
 * were started.
 */
package com.install4j.gui.jre;

import com.install4j.config.CommonSettings;
import com.install4j.gui.jredownload.pages.ConnectionParametersPage;
import com.install4j.gui.jredownload.pages.DownloadListPage;
import com.install4j.gui.jredownload.pages.DownloadProgressPage;
import com.install4j.gui.jredownload.pages.FinishedPage;
import com.install4j.gui.jredownload.pages.JreSelectionPage;
import com.install4j.gui.jredownload.pages.WelcomePage;
import com.toolkit.swing.wizard.WizardDialog;
import com.toolkit.swing.wizard.WizardStepListener;

import java.awt.Window;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import java.util.Base64;

public class JreDownloadWizard2 extends WizardDialog implements WizardStepListener, JreDownloadContext {

    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 400;

    /**
     * Step ids. Each string must be the same in registerSteps, onPageShown and canGoBack, since
     * steps are matched only by these values.
     */
    private static final String WELCOME_ID = "welcome";
    private static final String CONNECTION_PARAMETERS_ID = "connectionParameters";
    private static final String DOWNLOAD_LIST_ID = "downloadList";
    private static final String SELECT_JRES_ID = "selectJREs";
    private static final String DOWNLOAD_ID = "download";
    private static final String FINISHED_ID = "finished";

    private WelcomePage welcomePage;
    private ConnectionParametersPage connectionParametersPage;
    private DownloadListPage downloadListPage;
    private JreSelectionPage selectJresPage;
    private DownloadProgressPage downloadPage;
    private FinishedPage finishedPage;

    /**
     * Both workers stay null until their step is first shown, which is why onClose checks them.
     */
    private JreListFetcher jreListFetcher;
    private JreDownloadThread jreDownloader;

    public JreDownloadWizard2() {
        super(null, "Download JREs");
    }

    /**
     * Called with the id of the step just shown; an id not in the list does nothing. Only the list
     * and download steps start work besides activating their page.
     */
    public void onPageShown(String pageName) {
        if (pageName.equals(WELCOME_ID)) {
            welcomePage.activate();
        } else if (pageName.equals(CONNECTION_PARAMETERS_ID)) {
            connectionParametersPage.activate();
        } else if (pageName.equals(DOWNLOAD_LIST_ID)) {
            downloadListPage.activate();
            jreListFetcher = new JreListFetcher(this);
            jreListFetcher.start();
        } else if (pageName.equals(SELECT_JRES_ID)) {
            selectJresPage.activate();
        } else if (pageName.equals(DOWNLOAD_ID)) {
            downloadPage.activate();
            // Needs the list step to have run first, because jreListFetcher is only set there; its
            // base URL is handed to the downloader.
            jreDownloader = new JreDownloadThread(this, jreListFetcher.getBaseUrl());
            jreDownloader.start();
        } else if (pageName.equals(FINISHED_ID)) {
            finishedPage.activate();
        }
    }

    @Override
    public void onClose() {
        // If the dialog is closed early, either worker may not exist yet, hence the null checks.
        // Both are cancelled before the dialog itself closes.
        if (jreListFetcher != null) {
            jreListFetcher.cancel();
        }
        if (jreDownloader != null) {
            jreDownloader.cancel();
        }
        super.onClose();
    }

    public JreSelectionPage getJreSelectionPage() {
        return selectJresPage;
    }

    public DownloadProgressPage getDownloadPage() {
        return downloadPage;
    }

    /**
     * Opens and connects url. When a proxy with authentication is configured, it adds a Basic
     * Proxy-Authorization header: for user u and password p the value is Basic followed by the
     * Base64 of u:p, using the platform default charset. The user comes from the saved settings,
     * but the password is read from the connection page's field, because saveProxySettings does
     * not store it.
     */
    public URLConnection openProxiedConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        CommonSettings settings = CommonSettings.getInstance();
        if (settings.isProxySet() && settings.isProxyAuth()) {
            String authenticationString = settings.getProxyAuthUser()
                    + ":" + connectionParametersPage.getProxyPassword();
            String encoded = Base64.getEncoder().encodeToString(authenticationString.getBytes());
            connection.setRequestProperty("Proxy-Authorization", "Basic " + encoded);
        }
        // Headers must be set before connect; a URLConnection rejects new request properties once
        // it is connected.
        connection.connect();
        return connection;

    }

    /**
     * Shows the wizard over the main window, or over the dialog it was opened from.
     */
    public void showWizard(Window owner) {
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public void showWizardForDialog(Window owner) {
        showWizard(owner);
    }

    /**
     * Jumps straight to the connection step by its id instead of moving step by step.
     */
    public void showConnectionParameters() {
        goToPage(CONNECTION_PARAMETERS_ID);
    }

    @Override
    protected void registerSteps() {
        // The order of the addStep calls sets the step order. It matches the order in which
        // createPages adds the pages.
        addStep(WELCOME_ID, "Welcome");
        addStep(CONNECTION_PARAMETERS_ID, "Connection parameters");
        addStep(DOWNLOAD_LIST_ID, "Download list of JREs");
        addStep(SELECT_JRES_ID, "Select JREs for download");
        addStep(DOWNLOAD_ID, "Download");
        addStep(FINISHED_ID, "Finished");
    }

    @Override
    protected void createPages() {
        // super.createPages runs first. The pages are then built and added in step order.
        super.createPages();
        welcomePage = new WelcomePage(this);
        connectionParametersPage = new ConnectionParametersPage(this);
        downloadListPage = new DownloadListPage(this);
        selectJresPage = new JreSelectionPage(this);
        downloadPage = new DownloadProgressPage(this);
        finishedPage = new FinishedPage(this);

        addPage(welcomePage);
        addPage(connectionParametersPage);
        addPage(downloadListPage);
        addPage(selectJresPage);
        addPage(downloadPage);
        addPage(finishedPage);

    }

    @Override
    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    @Override
    protected boolean hasPageNavigation() {
        return true;
    }

    /**
     * Back is refused on the two steps that run a background worker. For example,
     * canGoBack("download") is false and canGoBack("finished") is true.
     */
    @Override
    protected boolean canGoBack(String pageId) {
        return !pageId.equals(DOWNLOAD_LIST_ID) && !pageId.equals(DOWNLOAD_ID);
    }
}
