/*
 * A passive status screen shown while the list of available JREs is fetched. It has a header text,
 * a status label that other code updates through setStatusMessage, and an indeterminate progress
 * bar. Forward and Previous are hidden, so the user cannot move on or back from here.
 */
package com.install4j.gui.jre.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JREScreen;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class DownloadListScreen extends JREScreen {
    private static final String HELP_ID = "install4j.jre.downloadList";
    private static final String NAME = DownloadListScreen.class.getName();
    private static final String HEADER_TEXT
            = "The download server is now contacted and the list of available JREs is transferred.\n\n";
    private DisplayTextArea dtxaHeader;
    private JLabel lblStatus;
    private JProgressBar progressBar;

    public DownloadListScreen(JREDownloadWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    public void setStatusMessage(String s) {
        lblStatus.setText(s);
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        add(dtxaHeader, gridBagConstraints);

        gridBagConstraints.gridy++;
        add(lblStatus, gridBagConstraints);

        gridBagConstraints.gridy++;
        add(progressBar, gridBagConstraints);

        // Leaves the constraints pointing at the next free row for whatever the base class adds
        // after the content.
        gridBagConstraints.gridy++;
    }

    protected String getTitle() {
        return "Downloading list of available JREs";
    }

    protected void setupControls() {
        super.setupControls();
        dtxaHeader = new DisplayTextArea();
        dtxaHeader.setText(HEADER_TEXT);
        lblStatus = new JLabel("Downloading list ...");
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        // Indeterminate mode is used because the size of the list transfer is not known in
        // advance.
        progressBar.setIndeterminate(true);

        btnForward.setVisible(false);
        btnPrevious.setVisible(false);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        addComponentListener(new ComponentAdapter() {
            // Invalidating the header on resize makes the next validate lay out its wrapped text
            // again at the new width.
            public void componentResized(ComponentEvent ev) {
                dtxaHeader.invalidate();
                validate();
            }
        });
    }
}
