/*
 * Shows progress while the selected JREs are downloaded, with one bar for the current file and one
 * for the whole job. Both bars run from 0 to 1000, so callers pass tenths of a percent. Other code
 * drives the screen through the setter methods, and Forward and Previous are hidden so that only
 * Cancel stays available.
 */
package com.install4j.gui.jre.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.gui.jre.JREDownloadWizard;
import com.install4j.gui.jre.JREScreen;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class DownloadScreen extends JREScreen {
    private static final String HELP_ID = "install4j.jre.download";
    private static final String NAME = DownloadScreen.class.getName();
    private static final String HEADER_TEXT = "The selected JREs are now being downloaded. You can cancel this process at any time with the Cancel button. Only the currently downloaded JRE will then be discarded.\n\n";
    private DisplayTextArea dtxaHeader;
    private JLabel lblStatus;
    private JLabel lblDetail;
    private JProgressBar progressBar;
    private JProgressBar totalProgressBar;

    public DownloadScreen(JREDownloadWizard wizard) {
        super(wizard, NAME);
        initScreen();
    }

    public String getHelpId() {
        return HELP_ID;
    }

    /**
     * A negative value switches the bar to indeterminate mode with an empty caption. For example,
     * 537 sets the bar to 537 of 1000 and shows "53 %". Integer division drops the tenths digit.
     */
    public void setProgressPercent(int percent) {
        if (percent < 0) {
            progressBar.setIndeterminate(true);
            progressBar.setString("");
        } else {
            // Leaving indeterminate mode turns string painting back on, so the percentage caption
            // reappears after a negative value.
            if (progressBar.isIndeterminate()) {
                progressBar.setIndeterminate(false);
                progressBar.setStringPainted(true);
            }
            progressBar.setString(String.valueOf(percent / 10) + " %");
            progressBar.setValue(percent);
        }
    }

    /**
     * Uses the same tenths-of-a-percent scale, for example 1000 gives "100 %". Unlike
     * setProgressPercent, it does no special handling of negative values.
     */
    public void setTotalProgressPercent(int percent) {
        totalProgressBar.setValue(percent);
        totalProgressBar.setString(String.valueOf(percent / 10) + " %");
    }

    public void setStatusMessage(String s) {
        lblStatus.setText(s);
    }

    public void setDetailMessage(String s) {
        lblDetail.setText(s);
    }

    protected void addScreenContent(GridBagConstraints gridBagConstraints) {
        add(dtxaHeader, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(lblStatus, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(lblDetail, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(progressBar, gridBagConstraints);
        gridBagConstraints.gridy++;
        add(new JLabel("Total progress:"), gridBagConstraints);
        gridBagConstraints.gridy++;
        add(totalProgressBar, gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    protected String getTitle() {
        return "Downloading JREs";
    }

    protected void setupControls() {
        super.setupControls();
        dtxaHeader = new DisplayTextArea();
        dtxaHeader.setText(HEADER_TEXT);
        // A single space, rather than empty text, gives each label its normal height before any
        // message arrives, so the layout does not jump.
        lblStatus = new JLabel(" ");
        lblDetail = new JLabel(" ");
        // The detail line is shown in bold to set it apart from the status line above.
        lblDetail.setFont(lblDetail.getFont().deriveFont(Font.BOLD));
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 1000);
        progressBar.setStringPainted(true);
        totalProgressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 1000);
        totalProgressBar.setStringPainted(true);

        btnForward.setVisible(false);
        btnPrevious.setVisible(false);
    }

    protected void setupEventHandlers() {
        super.setupEventHandlers();
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ev) {
                dtxaHeader.invalidate();
                validate();
            }
        });
    }
}
