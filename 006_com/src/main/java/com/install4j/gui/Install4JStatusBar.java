/*
 * A status bar laid out as one row. A lowered panel holds the message label with a progress bar
 * beside it, followed by fixed-width working-time and status boxes and a resize-handle icon.
 * Callers set the message, the progress fraction and text, the elapsed seconds shown as minutes
 * and seconds, and the idle or busy mode. The constructor creates the controls before laying them
 * out and then shows the idle state.
 */
package com.install4j.gui;

import com.welneria.framework.license.LicenseInfo;
import com.install4j.config.CommonSettings;
import com.install4j.Install4JGUIHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class Install4JStatusBar extends JPanel {

    // attributes

    public static final int MODE_IDLE = 1;
    public static final int MODE_BUSY = 2;
    private static final Icon ICON_IDLE = Install4JGUIHelper.loadIcon("idle.png");
    private static final Icon ICON_BUSY = Install4JGUIHelper.loadIcon("busy.png");
    private static final Icon ICON_HANDLE = Install4JGUIHelper.loadIcon("handle.png");

    // controls

    private Install4JFrame frame;
    /**
     * Last value passed to setMode; only MODE_IDLE and MODE_BUSY change the status label.
     */
    private int mode;

    private JLabel lblMessage;
    private JProgressBar progressBar;
    private JLabel lblWorkingTime;
    private JLabel lblStatus;
    private JLabel lblHandle;

    /**
     * Contructs a new instance of <code>Install4JStatusBar</code>.
     *
     * @param frame Install4JFrame
     */
    public Install4JStatusBar(Install4JFrame frame) {
        this.frame = frame;

        setupControls();
        setupComponent();

        // Called after setupControls, so lblStatus already exists.
        setMode(MODE_IDLE);
    }

    public void setProgressBarVisible(boolean visible) {
        // Resets to 0 and empty text each time, so a bar that is shown again does not keep the
        // last run's progress.
        setProgressBarContent(0, "");
        progressBar.setVisible(visible);
    }

    public boolean isProgressBarVisible() {
        return progressBar.isVisible();
    }

    public void setProgressBarContent(float percentageFinished, String text) {
        // The bar's range is 0 to 1000, so the fraction 0.456 becomes 456, truncated rather than
        // rounded. A null text keeps the current string.
        progressBar.setValue((int) (percentageFinished * 1000));
        if (text != null) {
            progressBar.setString(text);
        }
    }

    public void setMessage(String message) {
        // A null or empty message shows the evaluation notice under an evaluation license.
        // Otherwise it shows a single space, the label's initial text.
        if (message == null || message.length() == 0) {
            LicenseInfo licenseInfo = CommonSettings.getInstance().getLicenseInfo();
            if (licenseInfo.isEvaluation()) {
                message = "unlicensed copy for evaluation purposes, " + licenseInfo.getLicenseType() + " days remaining";
            } else {
                message = " ";
            }
        }
        this.lblMessage.setText(message);
    }

    public String getFormattedWorkingTime() {
        return lblWorkingTime.getText();
    }

    public void setWorkingTime(int time) {
        // -1 blanks the box. Other values are seconds shown as mm:ss: 125 gives 02:05, and 3725
        // gives 62:05 because minutes are not capped at 59.
        if (time == -1) {
            this.lblWorkingTime.setText(" ");
        } else {
            StringBuffer sb = new StringBuffer();
            int mins = time / 60;
            int secs = time - mins * 60;

            if (mins < 10) sb.append('0');
            sb.append(mins);
            sb.append(':');
            if (secs < 10) sb.append('0');
            sb.append(secs);
            this.lblWorkingTime.setText(sb.toString());
        }
    }

    public Install4JFrame getFrame() {
        return frame;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Values other than the two modes are stored but leave the label unchanged.
        if (mode == MODE_IDLE) {
            this.lblStatus.setIcon(ICON_IDLE);
            this.lblStatus.setText("Idle");
        } else if (mode == MODE_BUSY) {
            this.lblStatus.setIcon(ICON_BUSY);
            this.lblStatus.setText("Busy");
        }
    }

    /* Private Utilities */

    private void setupControls() {
        lblMessage = new JLabel(" ");
        lblMessage.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));

        // The 0 to 1000 range matches the scaling in setProgressBarContent, and the bar starts
        // hidden.
        progressBar = new JProgressBar(0, 1000);
        progressBar.setVisible(false);
        progressBar.setBorderPainted(false);
        progressBar.setBorder(null);
        progressBar.setStringPainted(true);

        Dimension dim = progressBar.getPreferredSize();
        // Matching the message label's height keeps the bar from making the row taller.
        dim.height = lblMessage.getPreferredSize().height;
        progressBar.setPreferredSize(dim);

        lblWorkingTime = new JLabel(" ", SwingConstants.CENTER);
        lblWorkingTime.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        Dimension timeBoxDim = lblWorkingTime.getPreferredSize();
        // Fixed widths of 60 here and 150 for the status box keep both boxes from resizing as
        // their text changes; heights stay at the labels' preferred heights.
        timeBoxDim.width = 60;
        lblWorkingTime.setMinimumSize(timeBoxDim);
        lblWorkingTime.setPreferredSize(timeBoxDim);

        lblStatus = new JLabel(" ");
        lblStatus.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        Dimension statusDim = lblStatus.getPreferredSize();
        statusDim.width = 150;
        lblStatus.setMinimumSize(statusDim);
        lblStatus.setPreferredSize(statusDim);
        lblStatus.setIconTextGap(8);

        lblHandle = new JLabel(ICON_HANDLE);
    }

    private void setupComponent() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConst = new GridBagConstraints();

        // text box and progress bar panel
        gridBagConst.gridy = 0;

        gridBagConst.gridx = 0;
        // weighty 1 and the SOUTH anchor stay set for every later cell in the row. weightx 1 gives
        // all extra width to the message panel.
        gridBagConst.weighty = 1;
        gridBagConst.weightx = 1;
        gridBagConst.fill = GridBagConstraints.BOTH;
        gridBagConst.anchor = GridBagConstraints.SOUTH;

        JPanel changeBoxPanel = new JPanel(new BorderLayout());
        changeBoxPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        changeBoxPanel.add(lblMessage, BorderLayout.WEST);
        changeBoxPanel.add(progressBar, BorderLayout.CENTER);
        this.add(changeBoxPanel, gridBagConst);

        // working time box
        gridBagConst.gridx++;
        // The remaining cells keep their preferred size and take no extra width.
        gridBagConst.weightx = 0;
        gridBagConst.fill = GridBagConstraints.NONE;
        this.add(lblWorkingTime, gridBagConst);

        // status box
        gridBagConst.gridx++;
        this.add(lblStatus, gridBagConst);

        // resize handle
        gridBagConst.gridx++;
        this.add(lblHandle, gridBagConst);
    }

}
