/*
 * Reports the download of the selected JREs on two bars, one for the current JRE and one for the
 * total. Both run from 0 to 1000, so progress is given in permille. Values come in through the
 * public setters, together with the current JRE's label text and a bold status line. A negative
 * current value switches that bar to indeterminate, and the next non-negative value switches it
 * back. Next and Back are hidden while this step is shown.
 */
package com.install4j.gui.jredownload.pages;

import com.install4j.gui.jre.DownloadWizardPage;
import com.install4j.gui.jre.JreDownloadWizard2;
import com.framework.core.swing.MessageArea;
import com.common.util.swing.WindowIcons;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class DownloadProgressPage extends DownloadWizardPage {

    private static final String PAGE_NAME = DownloadProgressPage.class.getName();

    private static final String DESCRIPTION_TEXT = "The selected JREs are now being downloaded. You can cancel " +
            "this process at any time with the Cancel button. Only the currently downloaded JRE will then be discarded.\n\n";

    private MessageArea descriptionArea;
    private JLabel currentJreLabel;
    private JLabel statusLabel;
    private JProgressBar currentProgressBar;
    private JProgressBar totalProgressBar;

    public DownloadProgressPage(JreDownloadWizard2 wizard) {
        super(wizard, PAGE_NAME);
        initialize();
    }

    /**
     * Takes 0 to 1000. For example, 537 sets the value to 537 and the text to 53 %, because
     * permille / 10 drops the remainder.
     */
    public void setCurrentProgress(final int permille) {
        // a negative value means the progress is unknown
        if (permille < 0) {
            currentProgressBar.setIndeterminate(true);
            currentProgressBar.setString("");
        } else {
            // When the bar leaves the indeterminate state, text painting is turned back on, except
            // where native progress bars are used; this matches createComponents.
            if (currentProgressBar.isIndeterminate()) {
                currentProgressBar.setIndeterminate(false);
                if (!WindowIcons.usesNativeProgressBars())
                    currentProgressBar.setStringPainted(true);
            }
            currentProgressBar.setString(String.valueOf(permille / 10) + " %");
            currentProgressBar.setValue(permille);
        }
    }

    /**
     * Uses the same 0 to 1000 scale as the current bar. This method never makes the total bar
     * indeterminate.
     */
    public void setTotalProgress(final int permille) {
        totalProgressBar.setValue(permille);
        totalProgressBar.setString(String.valueOf(permille / 10) + " %");
    }

    public void setCurrentJreText(final String text) {
        currentJreLabel.setText(text);
    }

    public void setStatusText(String text) {
        statusLabel.setText(text);
    }

    @Override
    protected void layoutContent(GridBagConstraints c) {
        add(descriptionArea, c);
        c.gridy++;
        add(currentJreLabel, c);
        c.gridy++;
        add(statusLabel, c);
        c.gridy++;
        add(currentProgressBar, c);
        c.gridy++;
        add(new JLabel("Total progress:"), c);
        c.gridy++;
        add(totalProgressBar, c);
        c.gridy++;
    }

    @Override
    protected String getTitle() {
        return "Downloading JREs";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        descriptionArea = new MessageArea();
        descriptionArea.setText(DESCRIPTION_TEXT);
        // A single space keeps each label's line height before any real text is set, which an
        // empty string would not.
        currentJreLabel = new JLabel(" ");
        statusLabel = new JLabel(" ");
        statusLabel.setFont(statusLabel.getFont().deriveFont(Font.BOLD));
        // The 0 to 1000 range lets both bars take permille values directly.
        currentProgressBar = new JProgressBar(0, 0, 1000);
        totalProgressBar = new JProgressBar(0, 0, 1000);
        // Percent text is painted only when native progress bars are not in use.
        if (!WindowIcons.usesNativeProgressBars()) {
            currentProgressBar.setStringPainted(true);
            totalProgressBar.setStringPainted(true);
        }
        nextButton.setVisible(false);
        backButton.setVisible(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                descriptionArea.invalidate();
                DownloadProgressPage.this.validate();
            }
        });
    }
}
