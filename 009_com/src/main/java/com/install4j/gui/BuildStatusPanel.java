/*
 * Status bar for the main window, laid out left to right. It has a sunken message area that can
 * show a progress bar beside the text, then an elapsed-time box, an Idle/Busy indicator and a
 * handle icon. Progress is kept on a 0 to 1000 scale, and an empty message falls back to a license
 * notice read from global settings. The constructor creates the components, lays them out and only
 * then sets the idle state, which needs stateLabel to exist.
 */
package com.install4j.gui;

import com.install4j.Dialogs;
import com.install4j.config.GlobalSettings;
import com.shared.common.license.LicenseInfo;
import com.ui.widgets.ScrollPaneStyler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;

public class BuildStatusPanel extends JPanel {
    /**
     * Only these two values change the indicator. setState stores any other value but leaves the
     * icon and text as they were.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUSY = 2;

    private static final Icon idleIcon = Dialogs.loadIcon("idle.png");
    private static final Icon busyIcon = Dialogs.loadIcon("busy.png");
    private static final Icon handleIcon = Dialogs.loadIcon("handle.png");

    private MainWindow host;
    private int state;

    private JLabel messageLabel;
    private JProgressBar progressBar;
    private JLabel timeLabel;
    private JLabel stateLabel;
    private JLabel handleLabel;

    public BuildStatusPanel(MainWindow host) {
        this.host = host;
        createComponents();
        layoutComponents();
        setState(STATE_IDLE);
    }

    public void setProgressVisible(boolean progressVisible) {
        // Resets the value to 0 and the bar text to empty on every show or hide, so progress from
        // an earlier run never reappears.
        setProgress(0, "");
        progressBar.setVisible(progressVisible);
    }

    public boolean isProgressVisible() {
        return progressBar.isVisible();
    }

    public void setProgress(float progress, String message) {
        // progress is a fraction: 0.5 becomes 500 of 1000 and 1.0 fills the bar. The cast
        // truncates, so 0.0004 shows as 0.
        progressBar.setValue((int) (progress * 1000));
        // A null message keeps the current bar text, while an empty string clears it.
        if (message != null) progressBar.setString(message);
    }

    public void setMessage(String message) {
        // Null or empty text is replaced. Evaluation and temporary licenses show the days left, so
        // 12 days ends in "12 days remaining"; any other license type gets a single space.
        if (message == null || message.length() == 0) {
            LicenseInfo expInfo = GlobalSettings.getInstance().getLicenseInfo();
            switch (expInfo.getLicenseType()) {
                case EVAL:
                    message = "unlicensed copy for evaluation purposes, " + expInfo.getDaysRemaining() + " days remaining";
                    break;
                case TEMPORARY:
                    message = "temporary license key, " + expInfo.getDaysRemaining() + " days remaining";
                    break;
                default:
                    // A single space rather than an empty string keeps the label's text height,
                    // matching the " " the label starts with.
                    message = " ";
            }
        }
        messageLabel.setText(message);
    }

    public String getTimeText() {
        return timeLabel.getText();
    }

    public void setElapsedTime(int elapsedTime) {
        // -1 means there is no time to show; a blank space keeps the box's height.
        if (elapsedTime == -1) {
            timeLabel.setText(" ");
        } else {
            StringBuffer elapsedBuf = new StringBuffer();
            // Seconds are split into zero-padded minutes and seconds, so 125 gives 02:05. Minutes
            // past 99 just take more digits: 6000 gives 100:00.
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime - minutes * 60;
            if (minutes < 10) elapsedBuf.append('0');
            elapsedBuf.append(minutes);
            elapsedBuf.append(':');
            if (seconds < 10) elapsedBuf.append('0');
            elapsedBuf.append(seconds);
            timeLabel.setText(elapsedBuf.toString());
        }
    }

    public MainWindow getHost() {
        return host;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (state == STATE_IDLE) {
            stateLabel.setIcon(idleIcon);
            stateLabel.setText("Idle");
        } else if (state == STATE_BUSY) {
            stateLabel.setIcon(busyIcon);
            stateLabel.setText("Busy");
        }
    }

    private void createComponents() {
        // status
        messageLabel = new JLabel(" ");
        messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        // progress
        progressBar = new JProgressBar(0, 1000);
        progressBar.setVisible(false);
        progressBar.setBorderPainted(false);
        progressBar.setBorder(null);
        // Text is drawn inside the bar only with a non-native look and feel.
        if (!ScrollPaneStyler.isNativeLookAndFeel()) {
            progressBar.setStringPainted(true);
        }
        Dimension prefDim = progressBar.getPreferredSize();
        // The bar takes the message label's height, so showing it does not make the status bar
        // taller.
        prefDim.height = messageLabel.getPreferredSize().height;
        progressBar.setPreferredSize(prefDim);
        // time
        timeLabel = new JLabel(" ", JLabel.CENTER);
        timeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        prefDim = timeLabel.getPreferredSize();
        // A fixed 60-pixel width is also set as the minimum, so the time box keeps its size when
        // the window narrows.
        prefDim.width = 60;
        timeLabel.setMinimumSize(prefDim);
        timeLabel.setPreferredSize(prefDim);
        // status
        stateLabel = new JLabel(" ");
        stateLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        prefDim = stateLabel.getPreferredSize();
        // Same as the time box, with a fixed 150-pixel width that leaves room for the icon and the
        // state text.
        prefDim.width = 150;
        stateLabel.setMinimumSize(prefDim);
        stateLabel.setPreferredSize(prefDim);
        stateLabel.setIconTextGap(8);
        // handle
        handleLabel = new JLabel(handleIcon);
    }


    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // The message area gets all extra width; the cells to its right keep their preferred
        // sizes.
        gbc.anchor = GridBagConstraints.SOUTH;
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // The message sits at the left, and the progress bar fills the rest of the sunken area
        // when visible.
        statusPanel.add(messageLabel, BorderLayout.WEST);
        statusPanel.add(progressBar, BorderLayout.CENTER);
        add(statusPanel, gbc);

        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(timeLabel, gbc);
        gbc.gridx++;
        add(stateLabel, gbc);
        gbc.gridx++;
        add(handleLabel, gbc);
    }
}
