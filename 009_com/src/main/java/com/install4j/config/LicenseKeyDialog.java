/*
 * Builds a dialog that asks for a license key: a white header with a key icon and title,
 * explanatory paragraphs around a website link, and an edition selection panel that does the
 * actual loading and submitting of the license. Apply and accept are handed to that panel, and
 * accept closes the dialog only when submission succeeds. When the dialog is hidden, any threads
 * waiting on the dialog object are woken.
 */
package com.install4j.config;

import com.ui.swing.widgets.AbstractDialog;
import com.ui.swing.widgets.LinkLabel;
import com.install4j.Dialogs;
import com.install4j.licensing.EditionSelectionPanel;
import com.install4j.gui.actions.WebsiteAction;
import com.install4j.Install4JApplication;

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

public class LicenseKeyDialog extends AbstractDialog {
    private Icon keyIcon;
    private static final int dialogWidth = 550;
    private static final int dialogHeight = 450;
    public static final String keyRequiredText ="In order to run install4j, a valid license key or an evaluation key is required. If you don't have a key, please visit our website at";
    public static final String evaluationKeyText = "to get a free evaluation key immediately or to purchase a license. \n";
    private EditionSelectionPanel controller;

    public LicenseKeyDialog() {
        // The icon is loaded before buildDialog because createHeaderPanel reads keyIcon while the
        // content is being built.
        keyIcon = Dialogs.loadIcon("key_48.png");
        buildDialog();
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
    protected void onDisplay() {
    }

    @Override
    protected void buildContent(JPanel panel, GridBagConstraints gridBagConstraints) {

        // Rows are stacked by advancing gridy after each add. The header spans the full width
        // because fill is horizontal with weightx 1.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createHeaderPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;

        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        addParagraph(keyRequiredText, gridBagConstraints, panel);
        // The link below is centered at its natural size rather than stretched, so fill is
        // switched to NONE for it.
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;

        gridBagConstraints.weightx = 1.0;
        panel.add(new LinkLabel(Install4JApplication.WEBSITE_URL.getHost(), new WebsiteAction(Install4JApplication.TRIAL_URL)), gridBagConstraints);
        gridBagConstraints.gridy++;

        addParagraph(evaluationKeyText, gridBagConstraints, panel);

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0;
        // controller is created in initComponents and must already be set here, because adding a
        // null component to a container fails.
        panel.add(controller, gridBagConstraints);
        gridBagConstraints.gridy++;

        gridBagConstraints.weighty = 1.0;
        // An empty filler panel with weighty 1 takes all leftover vertical space, which keeps the
        // rows above pinned to the top.
        panel.add(new JPanel(), gridBagConstraints);
        gridBagConstraints.gridy++;
    }

    @Override
    protected int getDefaultWidth() {
      return dialogWidth;
    }

    @Override
    protected int getDefaultHeight() {
      return dialogHeight;
    }

    public void refresh() {
        controller.loadLicense();
    }

    @Override
    protected void onApply() {
        // Unlike onAccept, this does not check the boolean returned by submitLicense.
        controller.submitLicense();
    }

    @Override
    protected void initComponents() {
      super.initComponents();
      controller = new EditionSelectionPanel(this);
    }

    @Override
    protected void initWindow() {
      super.initWindow();
      setIconImage(Dialogs.appIcon.getImage());
    }

    @Override
    protected void onAccept() {
        // super.onAccept is called only when submitLicense reports success; otherwise the dialog
        // is left as it is.
        if (controller.submitLicense())
          super.onAccept();
    }

    protected JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.white);
        panel.setOpaque(true);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 8, 3, 3);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel("   Please enter your license key", keyIcon, JLabel.LEFT);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
        panel.add(label, gridBagConstraints);
        gridBagConstraints.gridy = 1;
        // The separator sits on the second row with no side insets, so it runs the full panel
        // width below the title.
        gridBagConstraints.insets = new Insets(8, 0, 0, 0);
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JSeparator(), gridBagConstraints);
        return panel;
    }

    @Override
    public void setVisible(boolean visible) {
      super.setVisible(visible);
      if (!visible) {
        // wake up threads waiting for the dialog to close
        synchronized (this) {
          // notifyAll may only be called while holding this object's monitor, which is why the
          // synchronized block is needed; without it Java throws IllegalMonitorStateException.
          notifyAll();
        }
      }
    }
}
