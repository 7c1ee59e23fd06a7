/*
 * A status bar row with four parts: a message label with a progress bar beside it, an elapsed-time
 * field, an idle/busy indicator and a handle icon. The progress bar starts hidden;
 * setProgressVisible shows or hides it and resets it to zero each time. The host sets the status
 * text, time and state independently of each other.
 */
package com.install4j.gui;

import com.common.util.swing.WindowIcons;
import com.welneria.framework.license.LicenseInfo;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;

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

public class ProgressPanel extends JPanel {

  public static final int STATE_IDLE = 1;
  public static final int STATE_BUSY = 2;

  private static final Icon IDLE_ICON = Install4jGui.loadIcon("idle.png");
  private static final Icon BUSY_ICON = Install4jGui.loadIcon("busy.png");
  private static final Icon HANDLE_ICON = Install4jGui.loadIcon("handle.png");

  private MainWindow host;
  /**
   * Holds the last value passed to setState, even one that matches neither constant.
   */
  private int state;

  // widgets
  private JLabel messageLabel;
  private JProgressBar progressBar;
  private JLabel timeLabel;
  private JLabel stateLabel;
  private JLabel handleLabel;

  public ProgressPanel(MainWindow host) {
    this.host = host;

    createWidgets();
    layoutWidgets();

    setState(STATE_IDLE);
  }

  public void setProgressVisible(boolean visible) {
    // Resetting first means a bar that is shown again never carries a value from an earlier run.
    setProgress(0, "");
    progressBar.setVisible(visible);
  }

  public boolean isProgressVisible() {
    return progressBar.isVisible();
  }

  public void setProgress(float progress, String message) {
    // progress is a fraction scaled onto the bar's 0..1000 range and truncated, so 0.25 gives 250
    // and 0.9999 gives 999. A null message keeps the bar's current string.
    progressBar.setValue((int)(progress * 1000));
    if (message != null)
      progressBar.setString(message);
  }

  public void setStatusText(String status) {
    // Null or empty status falls back to license information: the days an evaluation key has left
    // (its license type); other licenses show a single space, which keeps the label's height.
    if (status == null || status.length() == 0) {
      LicenseInfo licenseInfo = CommonSettings.getInstance().getLicenseInfo();
      status = licenseInfo.isEvaluation() ? "unlicensed copy for evaluation purposes, " + licenseInfo.getLicenseType() + " days remaining" : " ";
    }
    messageLabel.setText(status);
  }

  public String getTimeText() {
    return timeLabel.getText();
  }

  public void setElapsedSeconds(int seconds) {
    // -1 sets the field to a single space so the label keeps its height.
    if (seconds == -1) {
      timeLabel.setText(" ");
    } else {
      StringBuffer timeBuf = new StringBuffer();
      // Splits the value into zero-padded minutes and seconds: 125 gives 2 and 5, shown as 02:05.
      // Minutes are not capped, so 6000 shows as 100:00.
      int minutes = seconds / 60;
      seconds -= minutes * 60;
      if (minutes < 10)
        timeBuf.append('0');
      timeBuf.append(minutes);
      timeBuf.append(':');
      if (seconds < 10)
        timeBuf.append('0');
      timeBuf.append(seconds);
      timeLabel.setText(timeBuf.toString());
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
    // Any other value is stored, but the label stays as it was.
    if (state == STATE_IDLE) {
      stateLabel.setIcon(IDLE_ICON);
      stateLabel.setText("Idle");
    } else if (state == STATE_BUSY) {
      stateLabel.setIcon(BUSY_ICON);
      stateLabel.setText("Busy");
    }
  }

  private void createWidgets() {
    messageLabel = new JLabel(" ");
    messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    progressBar = new JProgressBar(0, 1000);
    progressBar.setVisible(false);
    progressBar.setBorderPainted(false);
    progressBar.setBorder(null);
    if (!WindowIcons.isStringPaintingDisabled()) {
      progressBar.setStringPainted(true);
    }
    // The bar gets the message label's height so both share one row height.
    Dimension d = progressBar.getPreferredSize();
    d.height = messageLabel.getPreferredSize().height;
    progressBar.setPreferredSize(d);

    timeLabel = new JLabel(" ", JLabel.CENTER);
    timeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    d = timeLabel.getPreferredSize();
    // Fixed widths for the time and state fields keep them from resizing as their text changes.
    d.width = 60;
    timeLabel.setMinimumSize(d);
    timeLabel.setPreferredSize(d);

    stateLabel = new JLabel(" ");
    stateLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    d = stateLabel.getPreferredSize();
    d.width = 150;
    stateLabel.setMinimumSize(d);
    stateLabel.setPreferredSize(d);
    stateLabel.setIconTextGap(8);

    handleLabel = new JLabel(HANDLE_ICON);
  }

  private void layoutWidgets() {
    setLayout(new GridBagLayout());
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridy = 0;

    // progress
    cons.gridx = 0;
    cons.weighty = 1.0;
    cons.weightx = 1.0;
    cons.fill = GridBagConstraints.BOTH;
    // Only the progress cell takes extra width (weightx 1) and fills its cell; the other three
    // keep their preferred size.
    cons.anchor = GridBagConstraints.SOUTH;
    JPanel progressPanel = new JPanel(new BorderLayout());
    progressPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    progressPanel.add(messageLabel, BorderLayout.WEST);
    progressPanel.add(progressBar, BorderLayout.CENTER);
    add(progressPanel, cons);

    // time
    cons.gridx = 1;
    cons.weightx = 0.0;
    cons.fill = GridBagConstraints.NONE;
    add(timeLabel, cons);

    // status
    cons.gridx = 2;
    add(stateLabel, cons);

    // handle
    cons.gridx = 3;
    add(handleLabel, cons);
  }

}
