package com.install4j.gui.jre;

import com.install4j.gui.jredownload.pages.DownloadProgressPage;
import com.install4j.gui.jredownload.pages.JreSelectionPage;
import com.toolkit.base.wizard.WizardHandler;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * What the pages and the background workers of the JRE download wizard ask of the wizard dialog.
 */
public interface JreDownloadContext extends WizardHandler {

    Frame getParentFrame();

    void setHeaderTitle(String title);

    void nextStep();

    void previousStep();

    void onClose();

    JreSelectionPage getJreSelectionPage();

    DownloadProgressPage getDownloadPage();

    URLConnection openProxiedConnection(URL url) throws IOException;

    void showConnectionParameters();
}
