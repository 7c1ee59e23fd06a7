/*
 * A dialog that asks for a license key, built by filling in StandardDialog's hooks. createKeyPanel
 * makes the EditionRequestPanel, and addDialogContent lays out a header, explanatory text, a
 * website link and that panel. OK closes the dialog only after the panel verifies the key, while
 * cancel and applyKey are passed on to the panel. Hiding the dialog wakes any thread waiting on
 * its monitor.
 */
package com.install4j.config;

import com.ui.swing.widgets.LinkLabel;
import com.toolkit.base.swing.StandardDialog;
import com.install4j.Install4JApplication;
import com.install4j.Install4jGui;
import com.install4j.gui.actions.InstallWebsiteAction;
import com.install4j.ide.EditionRequestPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class LicenseKeyDialog extends StandardDialog {

    /**
     * An instance field, so each dialog loads its own copy of the icon.
     */
    private Icon keyIcon = Install4jGui.getIcon("key_48.png");

    private static final int DIALOG_WIDTH = 550;
    private static final int DIALOG_HEIGHT = 450;

    /**
     * The website link is placed between this text and FOOTER_TEXT, so the two read as one
     * sentence around it.
     */
    public static final String MESSAGE_TEXT = "In order to run install4j, a valid license key or an evaluation key is required." +
            " If you don't have a key, please visit our website at";

    public static final String FOOTER_TEXT = "to get a free evaluation key immediately or to purchase a license. \n";

    /**
     * Null until createKeyPanel runs; addDialogContent, applyKey, onCancel and onOk all use it.
     */
    private EditionRequestPanel licenseKeyPanel;

    public LicenseKeyDialog() {
        initDialog();
    }

    @Override
    protected String getDialogTitle() {
        return "install4j license key";
    }

    @Override
    protected JButton getDefaultButton() {
        return null;
    }

    @Override
    protected void onShown() {
    }

    @Override
    protected void addDialogContent(JPanel contentPane, GridBagConstraints c) {
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createHeaderPanel(), c);
        // Moves to the next grid row; the constraints object comes from the base class and is
        // shared by every component added here.
        c.gridy++;

        // These insets stay set for every later row, including the key panel.
        c.insets = new Insets(5, 10, 5, 10);
        addText(MESSAGE_TEXT, c, contentPane);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1;
        // The label shows only the host of APPLICATION_URL, while clicking it runs an
        // InstallWebsiteAction for TRIAL_URL.
        contentPane.add(new LinkLabel(Install4JApplication.APPLICATION_URL.getHost(), new InstallWebsiteAction(
                Install4JApplication.TRIAL_URL)), c);
        c.gridy++;
        addText(FOOTER_TEXT, c, contentPane);

        // The key panel fills its cell but gets no extra height; the empty panel after it, with
        // weighty 1, takes the spare height and keeps the content at the top.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 0;
        contentPane.add(licenseKeyPanel, c);
        c.gridy++;
        c.weighty = 1;
        contentPane.add(new JPanel(), c);
        c.gridy++;
    }

    @Override
    protected int getDialogWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getDialogHeight() {
        return DIALOG_HEIGHT;
    }

    public void applyKey() {
        licenseKeyPanel.applyKey();
    }

    @Override
    protected void onCancel() {
        licenseKeyPanel.cancel();
    }

    @Override
    protected void createKeyPanel() {
        super.createKeyPanel();
        // The base class part runs first; the panel gets this dialog as its constructor argument.
        licenseKeyPanel = new EditionRequestPanel(this);
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        setIconImage(Install4jGui.appIcon.getImage());
    }

    @Override
    protected void onOk() {
        // If the key does not verify, super.onOk is skipped and the dialog stays open.
        if (licenseKeyPanel.verifyKey()) {
            super.onOk();
        }
    }

    protected JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new GridBagLayout());
        headerPanel.setBackground(Color.white);
        headerPanel.setOpaque(true);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(3, 8, 3, 3);
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // The leading spaces in the text set the gap between the key icon and the words.
        JLabel messageLabel = new JLabel("   Please enter your license key", keyIcon, SwingConstants.LEFT);
        messageLabel.setFont(messageLabel.getFont().deriveFont(Font.BOLD, 15));
        headerPanel.add(messageLabel, c);

        c.gridy = 1;
        c.insets = new Insets(8, 0, 0, 0);
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;

        headerPanel.add(new JSeparator(), c);
        return headerPanel;
    }

    @Override
    public void setVisible(boolean b) {
        // The base class hides the window first. notifyAll must be called while holding this
        // object's monitor, or it throws IllegalMonitorStateException; any thread blocked in
        // wait() on this dialog then resumes after it closes.
        super.setVisible(b);
        if (!b) {
            // wake up threads waiting for the dialog to close
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
