/*
 * Shows a frame that asks for a licence key and fills in StandardFrame's hooks. setupControls
 * creates the EditionSelectionPanel, and addContent places it below an intro text, a website link
 * and a closing text. OK closes the frame only when the panel's submitLicense succeeds. Hiding the
 * frame wakes threads waiting on its monitor, so a caller can block until the user is done.
 */
package com.install4j.config;

import com.welneria.framework.gui.HyperlinkLabel;
import com.welneria.framework.gui.StandardFrame;
import com.install4j.Install4JApplication;
import com.install4j.Install4JGUIHelper;
import com.install4j.licensing.EditionSelectionPanel;
import com.install4j.gui.actions.WebAction;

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

public class LicenseKeyFrame extends StandardFrame {
    private Icon keyIcon = Install4JGUIHelper.loadIcon("key_48.png");

    private static final int WIDTH = 550;
    private static final int HEIGHT = 450;

    public static final String INTRO_TEXT =
            "In order to run install4j, a valid license key or an evaluation key is required. "+
                    "If you don't have a key, please visit our website at";
    public static final String OUTRO_TEXT =
            "to get a free evaluation key immediately or to purchase a license. \n";

    /**
     * Created in setupControls and used by addContent, activate, doOk and saveLicense.
     */
    private EditionSelectionPanel keyControls;

    public LicenseKeyFrame() {
        initFrame();
    }

    protected String getTitleText() {
        return "install4j license key";
    }

    protected JButton createHelpButton() {
        // No help button, and addHelpToWindow below adds no help binding.
        return null;
    }

    protected void addHelpToWindow() {
    }

    protected void addContent(JPanel contentPane, GridBagConstraints gbc) {
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(createHeaderPanel(), gbc);
        gbc.gridy++;
        gbc.insets = new Insets(5, 10, 5, 10);
        addDisplayTextArea(INTRO_TEXT, gbc, contentPane);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1;
        // The link shows only the host part of the application URL, but clicking it opens the
        // trial URL.
        contentPane.add(new HyperlinkLabel(Install4JApplication.APPLICATION_URL.getHost(),
                new WebAction(Install4JApplication.TRIAL_URL)), gbc);

        gbc.gridy++;
        addDisplayTextArea(OUTRO_TEXT, gbc, contentPane);

        gbc.fill = GridBagConstraints.BOTH;
        // The key panel keeps its natural height, and the empty panel after it takes the spare
        // vertical space.
        gbc.weighty = 0;
        contentPane.add(keyControls, gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        contentPane.add(new JPanel(), gbc);
        gbc.gridy++;
    }

    protected int getFrameWidth() {
        return WIDTH;
    }

    protected int getFrameHeight() {
        return HEIGHT;
    }

    public void saveLicense() {
        keyControls.loadLicense();
    }

    protected void activate() {
        keyControls.focusActiveField();
    }

    protected void setupControls() {
        super.setupControls();
        keyControls = new EditionSelectionPanel(this);
    }

    protected void setupComponent() {
        super.setupComponent();
        setIconImage(Install4JGUIHelper.ICON_APPLICATION.getImage());
    }

    protected void doOk() {
        // When submitLicense returns false, the frame stays open so the key can be corrected.
        if (keyControls.submitLicense()) {
            super.doOk();
        }
    }

    protected JPanel createHeaderPanel() {
        JPanel rc = new JPanel(new GridBagLayout());
        rc.setBackground(Color.white);
        rc.setOpaque(true);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3, 8, 3, 3);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // The leading spaces in the text widen the gap between the key icon and the text.
        JLabel headerLabel = new JLabel("   Please enter your license key", keyIcon, JLabel.LEFT);
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD, 15.0F));
        rc.add(headerLabel, gbc);
        gbc.gridy = 1;
        gbc.insets = new Insets(8, 0, 0, 0);
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        rc.add(new JSeparator(), gbc);
        return rc;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            // wake up threads waiting for the frame to be closed
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
