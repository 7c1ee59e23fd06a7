/*
 * Shown while the JRE list is fetched: a description, a status line that can be changed through
 * setStatusText, and an indeterminate progress bar. Next and Back are hidden, and a resize
 * listener lays the wrapped description out again.
 */
package com.install4j.gui.jredownload.pages;

import com.install4j.gui.jre.DownloadWizardPage;
import com.install4j.gui.jre.JreDownloadWizard2;
import com.framework.core.swing.MessageArea;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class DownloadListPage extends DownloadWizardPage {

    private static final String PAGE_NAME = DownloadListPage.class.getName();

    private static final String DESCRIPTION_TEXT = "The download server is now contacted and the " +
            "list of available JREs is transferred.\n\n";

    private MessageArea descriptionArea;
    private JLabel statusLabel;
    private JProgressBar progressBar;

    public DownloadListPage(JreDownloadWizard2 wizard) {
        super(wizard, PAGE_NAME);
        initialize();
    }

    /**
     * Replaces the status line, which starts as Downloading list.
     */
    public void setStatusText(String text) {
        statusLabel.setText(text);
    }

    @Override
    protected void layoutContent(GridBagConstraints c) {
        add(descriptionArea, c);
        c.gridy++;
        add(statusLabel, c);
        c.gridy++;
        add(progressBar, c);
        c.gridy++;
    }

    @Override
    protected String getTitle() {
        return "Downloading list of available JREs";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        descriptionArea = new MessageArea();
        descriptionArea.setText(DESCRIPTION_TEXT);
        statusLabel = new JLabel("Downloading list ...");
        // The arguments are horizontal orientation, minimum 0 and maximum 100. The range has no
        // visible effect while the bar stays indeterminate.
        progressBar = new JProgressBar(0, 0, 100);
        progressBar.setIndeterminate(true);
        // With both buttons hidden, the user has no Next or Back to leave this step while the list
        // loads.
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // On resize the description area is invalidated and the page validated, so its text wraps
        // to the new width.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                descriptionArea.invalidate();
                DownloadListPage.this.validate();
            }
        });
    }
}
