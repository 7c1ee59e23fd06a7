/*
 * Defines the 400 by 400 preferences dialog, which holds two tabs, Appearance and Miscellaneous,
 * each a property sheet built with this dialog as its parent. It adds a Help button to the
 * superclass button box and registers the same help id for the whole window.
 */
package com.install4j.gui.preferences;

import com.welneria.framework.gui.PropertyDialog;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;

import javax.swing.Box;
import javax.swing.JButton;

public class PreferencesDialog extends PropertyDialog {

  private static final String HELP_ID = "install4j.projects.preferences";

  private static final int FRAME_HEIGHT = 400;
  private static final int FRAME_WIDTH = 400;

  private JButton btnHelp;

  public PreferencesDialog(Install4JFrame owner) {
    super(owner);
    initDialog();
  }

  protected int getFrameWidth() {
    return FRAME_WIDTH;
  }

  protected int getFrameHeight() {
    return FRAME_HEIGHT;
  }

  protected void setupControls() {
    // btnHelp is created here because createButtonBox appends it to the box. That box would get a
    // null button if it were built before this method ran.
    super.setupControls();

    btnHelp = new JButton("Help");
    btnHelp.setMnemonic('H');
    btnHelp.setIcon(PlatformHandler.getButtonIcon(Install4JGUIHelper.ICON_HELP));
    Install4JGUIHelper.makeHelpButton(btnHelp, HELP_ID);
  }

  protected void setupComponent() {
    super.setupComponent();

    Install4JGUIHelper.addHelpToWindow(getRootPane(), HELP_ID);
    setTitle("Preferences");

    // Each sheet receives this dialog so it can build bordered panels and show messages with it as
    // the owner.
    addTab("Appearance", new AppearancePropertySheet(this));
    addTab("Miscellaneous", new MiscPropertySheet(this));
  }

  protected Box createButtonBox() {
    Box buttonBox = super.createButtonBox();
    buttonBox.add(btnHelp);
    return buttonBox;
  }


}
