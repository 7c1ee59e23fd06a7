/*
 * Progress page shown while the bundle is written. It displays a status line, a detail line and a
 * progress bar, and it is the ProgressLog the tar builder reports to. The writer sets status and
 * detail directly. The first progress value turns the initially indeterminate bar into a
 * percentage, and resetProgress returns it to the waiting state before each new run. Its Next and
 * Back buttons are hidden, so the page is left only when the writer advances the wizard or the
 * user cancels.
 */
package com.install4j.gui.jrebundle.pages;

import com.common.ProgressLog;
import com.framework.core.swing.MessageArea;
import com.install4j.gui.jrebundle.AbstractJreBundlePage;
import com.install4j.gui.jrebundle.JreBundleWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class CreatingPage extends AbstractJreBundlePage implements ProgressLog {
    private static final String PAGE_ID = CreatingPage.class.getName();
    private static final String INTRO_TEXT = "Please wait while the JRE bundle is being created.\n\n";

    private MessageArea introText;
    private JLabel detailLabel;
    private JLabel statusLabel;
    private JProgressBar progressBar;

    public CreatingPage(JreBundleWizard wizard) {
        super(wizard, PAGE_ID);
        init();
    }

    public void setMessage(String message) {
        statusLabel.setText(message);
    }

    public void setDetail(String detail) {
        detailLabel.setText(detail);
    }

    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    public void onFileBegin(String file, boolean unpack200Filter) {
    }

    /**
     * Progress is a fraction from 0 to 1, so 0.375 shows 37. The first call also replaces the
     * "Preparing" status. Nothing in the shell-tar path of JreBundleWriter calls this method, so
     * the bar stays indeterminate there.
     */
    public void updateProgress(String file, float progress) {
        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
            statusLabel.setText("Writing bundle ...");
        }
        progressBar.setValue((int) (progress * 100));
    }

    public void onFileEnd(String file) {
    }

    public void onMessage(String message) {
    }

    public void onComplete() {
    }

    /**
     * These ProgressLog methods forward to the page's own setters, while log messages end in the
     * empty onMessage.
     */
    public void setTitle(String title) {
        setStatus(title);
    }

    public void reset() {
        resetProgress();
    }

    public void setProgress(String status, float progress) {
        updateProgress(status, progress);
    }

    public void logMessage(String message, boolean verbose) {
        onMessage(message);
    }

    @Override
    protected void layoutComponents(GridBagConstraints constraints) {
        add(introText, constraints);
        constraints.gridy++;
        add(statusLabel, constraints);
        constraints.gridy++;
        add(detailLabel, constraints);
        constraints.gridy++;
        add(progressBar, constraints);
        constraints.gridy = constraints.gridy + 1;
    }

    @Override
    protected String getTitle() {
        return "Creating JRE Bundle";
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        introText = new MessageArea();
        introText.setText(INTRO_TEXT);
        detailLabel = new JLabel(" ");
        statusLabel = new JLabel("Preparing bundle ...");
        // A horizontal bar from 0 to 100, matching the percentage set in updateProgress.
        progressBar = new JProgressBar(0, 0, 100);
        progressBar.setIndeterminate(true);
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Invalidating the message area on resize lets its wrapped text reflow to the new
                // width.
                introText.invalidate();
                validate();
            }
        });
    }

    public void resetProgress() {
        // The bar's value and the detail line are kept; only the bar's mode and the status text
        // are reset.
        progressBar.setIndeterminate(true);
        statusLabel.setText("Preparing bundle ...");
    }
}
