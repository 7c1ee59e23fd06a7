/*
 * Builds the miscellaneous preferences page, which has an "open last project on startup" checkbox
 * and a browser command text field. init copies both values from CommonSettings into the controls.
 * save writes them back and also passes the browser command straight to PlatformHandler, so the
 * running application uses it without a restart.
 */
package com.install4j.gui.preferences;

import com.welneria.framework.gui.PropertySheet;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.config.CommonSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MiscPropertySheet extends PropertySheet {

  private JCheckBox chkOpenLastProjectOnStartup;
  private JTextField txtBrowserCommand;

  public MiscPropertySheet(PreferencesDialog propertyDialog) {
    super(propertyDialog);
    setupControls();
    setupComponent();
  }

  public void init() {
    CommonSettings settings = CommonSettings.getInstance();
    txtBrowserCommand.setText(settings.getBrowserCommand());
    chkOpenLastProjectOnStartup.setSelected(settings.isOpenLastProjectOnStartup());
  }

  public boolean save() {
    // Trimming turns an entry of only whitespace into an empty string, which the label text tells
    // the user means the system default.
    String browserCommand = txtBrowserCommand.getText().trim();
    CommonSettings settings = CommonSettings.getInstance();
    settings.setBrowserCommand(browserCommand);
    // Besides being saved in the settings, the command is applied to PlatformHandler right away.
    PlatformHandler.setBrowserStartCommand(browserCommand);

    settings.setOpenLastProjectOnStartup(chkOpenLastProjectOnStartup.isSelected());
    return true;
  }

  private void setupControls() {
    // The single-space text is only a placeholder until init replaces it with the stored command.
    txtBrowserCommand = new JTextField(" ");
    chkOpenLastProjectOnStartup = new JCheckBox("open last project on startup");
  }

  private void setupComponent() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1d;
    add(createStartupPanel(), gbc);
    add(createBrowserPanel(), gbc);
    // The filler row gets weighty 1 and absorbs leftover height, keeping both panels at the top.
    gbc.weighty = 1d;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    add(new JPanel(), gbc);
  }

  private JPanel createStartupPanel() {
    JPanel panel = getPropertyDialog().createBorderPanel("Startup");
    panel.add(chkOpenLastProjectOnStartup);
    return panel;
  }

  private JPanel createBrowserPanel() {
    JPanel panel = getPropertyDialog().createBorderPanel("Browser", new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1d;

    panel.add(new JLabel("Enter the command to start your browser with URL $URL."), gbc);
    panel.add(new JLabel("Leave empty for system default setting."), gbc);
    // The blank label acts as a spacer row between the instructions and the text field.
    JLabel label = new JLabel(" ");
    panel.add(label, gbc);
    panel.add(txtBrowserCommand, gbc);

    return panel;
  }
}
