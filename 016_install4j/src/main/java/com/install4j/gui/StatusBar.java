/*
 * Status bar for a main frame: a message label with an optional progress bar, then a time cell and
 * an idle/busy cell, each set off by a vertical separator, all under a one-pixel line. The cell
 * labels are created blank but sized from sample text, so their width is reserved before any value
 * is shown. The constructor ends with setState(IDLE_STATE), so the state cell is filled from the
 * start.
 */
package com.install4j.gui;

import com.shared.common.license.LicenseInfo;
import com.welneria.framework.gui.LookAndFeelUtil;
import com.install4j.IconLoader;
import com.install4j.config.GlobalSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class StatusBar extends JPanel {

  /**
   * Values accepted by setState; any other value is stored but leaves the icon and text unchanged.
   */
  public static final int IDLE_STATE = 1;
  public static final int BUSY_STATE = 2;
  private static final Icon idleIcon = IconLoader.loadIcon("idle_16.png");
  private static final Icon busyIcon = IconLoader.loadIcon("busy_16.png");

  private MainFrame frame;
  private int state;
  private JLabel messageLabel;
  private JProgressBar progressBar;
  private JLabel timeLabel;
  private JLabel stateLabel;

  public StatusBar(MainFrame frame) {
    this.frame = frame;
    initWidgets();
    layoutComponents();
    setState(IDLE_STATE);
  }

  public void setProgressVisible(boolean visible) {
    // Progress is reset to zero with empty text before the bar is shown or hidden.
    setProgress(0, "");
    progressBar.setVisible(visible);
  }

  public void setProgress(float progress, String string) {
    // The bar's range is 0 to 1000, so a fraction like 0.375 becomes 375; a null string leaves the
    // current text in place.
    progressBar.setValue((int)(progress * 1000));
    if (string != null) {
      progressBar.setString(string);
    }
  }
  
  public void setMessage(String message) {
    // A null or empty message is replaced by a license notice for evaluation and temporary
    // licenses; otherwise it becomes a single space, which keeps the label's height.
    if (message == null || message.length() == 0) {
      LicenseInfo license = GlobalSettings.getInstance().getLicense();
      switch(license.getLicenseType()) {
        case EVAL:
          message = "unlicensed copy for evaluation purposes, " + license.getDaysRemaining() + " days remaining";
          break;
        case TEMPORARY:
          message = "temporary license key, " + license.getDaysRemaining() + " days remaining";
          break;
        default:
          message = " ";
      }
    }
    messageLabel.setText(message);   
  }

  public void setTime(int time) {
    // A time of -1 blanks the cell; other values are seconds shown as zero-padded mm:ss, so 754
    // becomes 12:34 and 65 becomes 01:05, and 100 minutes or more simply prints more digits.
    if (time == -1) {
      timeLabel.setText(" ");
    } else {
      StringBuilder sb = new StringBuilder();
      int minutes = time / 60;
      int seconds = time - minutes * 60;
      if (minutes < 10) sb.append('0');
      sb.append(minutes);
      sb.append(':');
      if (seconds < 10) sb.append('0');
      sb.append(seconds);
      timeLabel.setText(sb.toString());
    }
  }

  public MainFrame getFrame() {
    return frame;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
    if (state == IDLE_STATE) {
      stateLabel.setIcon(idleIcon);
      stateLabel.setText("Idle");
    } else if (state == BUSY_STATE) {
      stateLabel.setIcon(busyIcon);
      stateLabel.setText("Busy");
    }
  }

  private void initWidgets() {
    messageLabel = new JLabel(" ");
    messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    // Uses the same 0 to 1000 range that setProgress scales to.
    progressBar = new JProgressBar(0, 1000);
    progressBar.setVisible(false);
    progressBar.setBorderPainted(false);
    progressBar.setBorder(null);
    if (!LookAndFeelUtil.hasNativeProgressBar()) {
      progressBar.setStringPainted(true);
    }

    // The progress bar's height is matched to the message label, so showing it does not change the
    // bar's height.
    Dimension d = progressBar.getPreferredSize();
    d.height = messageLabel.getPreferredSize().height;
    progressBar.setPreferredSize(d);

    // createStateLabel measures the sample text and then blanks the label, reserving that width;
    // the state cell gets 24 px more for its icon.
    timeLabel = createStateLabel("MM:MM:MM", false);
    stateLabel = createStateLabel("Working", true);
  }

  private void layoutComponents() {
    setLayout(new MigLayout("insets 0"));

    // The one-pixel line spans all columns and wraps with no gap, so the cells start on the row
    // below it.
    add(LookAndFeelUtil.createLineSeparator(), "spanx, growx, wrap 0, h 1");
    // The message area takes all free width and pushes the time and state cells to the right.
    add(createStatusPanel(), "growx, pushx");

    addSection(timeLabel);
    addSection(stateLabel);
  }

  private JPanel createStatusPanel() {
    JPanel statusPanel = new JPanel(new BorderLayout());
    statusPanel.add(messageLabel, BorderLayout.WEST);
    statusPanel.add(progressBar, BorderLayout.CENTER);
    return statusPanel;
  }

  private void addSection(JComponent component) {
    // Each section is preceded by a vertical separator that grows to the row's height.
    add(new JSeparator(JSeparator.VERTICAL), "growy, gaptop 0");
    add(component);
  }

  private JLabel createStateLabel(String text, boolean extraRoom) {
    JLabel label = new JLabel(text);
    label.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
    Dimension size = label.getPreferredSize();
    if (extraRoom) {
      size.width += 24;
    }
    label.setMinimumSize(size);
    label.setPreferredSize(size);
    label.setIconTextGap(8);
    label.setIcon(null);
    label.setText(" ");
    return label;
  }
}
