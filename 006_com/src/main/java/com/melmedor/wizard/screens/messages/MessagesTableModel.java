/*
 * Feeds an override table with message entries. The messages of the assigned MessageSet are the
 * full list of defaults, and the project config's executable message set holds the overridden
 * ones. Each init method replaces its source and fires a full table refresh. New rows become
 * MessageEntry objects bound to the wizard's current config, and edits mark that config as
 * modified. Blank message values are rejected with a prompt.
 */
package com.melmedor.wizard.screens.messages;

import com.welneria.framework.gui.overridetable.NameValueProvider;
import com.welneria.framework.gui.overridetable.OverrideTableModel;
import com.melmedor.config.model.MessageEntry;
import com.melmedor.config.model.MessageSet;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.Exe4JGUIHelper;
import com.melmedor.wizard.MelmeDorWizard;

import java.awt.Window;
import java.util.List;

import javax.swing.Icon;

public class MessagesTableModel extends OverrideTableModel {
  /**
   * The default rows get an empty icon and overridden rows get a marker icon, so only overrides
   * stand out.
   */
  private static final Icon ICON_DEFAULT = Exe4JGUIHelper.ICON_EMPTY;
  private static final Icon ICON_OVERRIDDEN = Exe4JGUIHelper.loadIcon("overridden.png");

  private ProjectConfig2 config;
  private MessageSet messageSetConfig;
  private Window parentWindow;
  private MelmeDorWizard melmeDorWizard;

  public MessagesTableModel(Window parentWindow, MelmeDorWizard melmeDorWizard) {
    this.parentWindow = parentWindow;
    this.melmeDorWizard = melmeDorWizard;
  }

  public void initMessageSet(MessageSet messageSetConfig) {
    this.messageSetConfig = messageSetConfig;
    fireTableDataChanged();
  }

  public void initConfig(ProjectConfig2 config) {
    this.config = config;
    fireTableDataChanged();
  }

  public void saveConfig() {
  }

  /**
   * Returns null until initMessageSet() has supplied a message set.
   */
  protected List getAllNameValueProviders() {
    if (messageSetConfig == null) {
      return null;
    } else {
      return messageSetConfig.getMessages();
    }
  }

  /**
   * Returns null until initConfig() has been called. The overrides are read from the live config
   * each time, not copied.
   */
  protected List getOverriddenNameValueProviders() {
    if (config == null) {
      return null;
    } else {
      return config.getExecutableConfig().getMessageSetConfig().getMessages();
    }
  }

  protected NameValueProvider createNameValueProvider() {
    return new MessageEntry(melmeDorWizard.getConfig(), "message");
  }

  protected void configModified() {
    melmeDorWizard.setConfigModified(true);
  }

  protected String getNameHeader() {
    return "Id";
  }

  protected String getValueHeader() {
    return "Message";
  }

  /**
   * Whitespace-only input such as "   " trims to length 0, so it is refused and the user is told
   * to enter a message. The argument must not be null, since trim() is called on it.
   */
  protected boolean isValidValue(String s) {
    if (s.trim().length()==0) {
      Exe4JGUIHelper.showMessage(parentWindow,"Please enter a message.",2);
      return false;
    } else {
      return true;
    }
  }

  protected Icon getIconDefault() {
    return ICON_DEFAULT;
  }

  protected Icon getIconOverridden() {
    return ICON_OVERRIDDEN;
  }
}
