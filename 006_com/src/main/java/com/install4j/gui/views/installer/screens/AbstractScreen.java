/*
 * Base panel for one installer screen in a features tab. It wraps a Screen configuration object,
 * presents it to a check tree through Checkable (selection maps to the screen's enabled flag), and
 * reports edits back to the owning tab. initScreen runs setupControls, setupComponent and
 * setupEventHandlers in that order, so controls exist before they are laid out and before
 * listeners are attached to them. initConfig copies config values into controls, synchronizeConfig
 * copies them back, and checkComplete validates. The defaults do nothing and accept any state.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.checktree.Checkable;
import com.install4j.export.Screen;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.installer.InstallerFeaturesTab;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractScreen extends JPanel implements Checkable {
  /**
   * Width of a default checkbox, measured once when the class loads; subclasses add it to a left
   * inset so that rows line up under a checkbox's text.
   */
  protected static final int CHECKBOX_WIDTH = new JCheckBox().getPreferredSize().width;
  private InstallerFeaturesTab screenOptionsTab;
  private Screen screenConfig;

  public AbstractScreen(InstallerFeaturesTab screenOptionsTab, Screen scr) {
    this.screenOptionsTab = screenOptionsTab;
    this.screenConfig = scr;
  }

  public Screen getScreenConfig() {
    return screenConfig;
  }

  public void initConfig() {
  }

  public void synchronizeConfig() {
  }

  public boolean checkComplete(boolean silent) {
    return true;
  }

  public boolean isSelected() {
    return screenConfig.isEnabled();
  }

  /**
   * Toggling marks the tab modified. Turning a screen on while its required input is missing moves
   * the tab to this screen. The check runs silently, so no message appears at this point.
   */
  public void setSelected(boolean selected, boolean updateTab) {
    screenConfig.setEnabled(selected);
    screenOptionsTab.modified();

    if (selected && !checkComplete(true)) {
      screenOptionsTab.selectScreen(this);
    }
  }

  public Icon getOpenIcon() {
    return null;
  }

  public Icon getClosedIcon() {
    return null;
  }

  public Icon getLeafIcon() {
    return null;
  }

  public String getText() {
    return screenConfig.getName(false);
  }

  public boolean isBold() {
    return false;
  }

  public Install4JFrame getFrame() {
    return screenOptionsTab.getSection().getFrame();
  }

  protected InstallerFeaturesTab getScreenOptionsTab() {
    return screenOptionsTab;
  }

  protected CustomFrame getParentFrame() {
    // Searches upward from the tab rather than from this panel, and returns null if no CustomFrame
    // encloses the tab.
    return (CustomFrame)SwingUtilities.getAncestorOfClass(CustomFrame.class, screenOptionsTab);
  }

  protected void initScreen() {
    setupControls();
    setupComponent();
    setupEventHandlers();
  }

  protected void setupControls() {
  }

  protected void setupComponent() {
  }

  protected void setupEventHandlers() {
    // Any property change on the config object marks the tab modified, whether it comes from this
    // panel or from elsewhere.
    getScreenConfig().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        getScreenOptionsTab().modified();
      }
    });
    // On resize, text areas are invalidated before validate so that wrapped text is laid out again
    // at the new width.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        invalidateDisplayTextAreas();
        validate();
      }
    });
  }

  protected void invalidateDisplayTextAreas() {
  }

  /**
   * Pushes control values into the config whenever a field loses focus.
   */
  protected FocusListener createSynchronizeListener() {
    return new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        synchronizeConfig();
      }
    };
  }

  protected ChangeListener createChangeListener() {
    return new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        synchronizeConfig();
      }
    };
  }

  /**
   * In silent mode nothing is shown, which lets checkComplete(true) probe completeness quietly.
   * Otherwise the tab shows this screen's details and a prompt. For example, the description
   * "banner image file" yields "Please enter the banner image file.", and a hint about disabling
   * the screen is appended only when isChangeable() is true.
   */
  protected void showMessage(String description, JTextField focusableField, boolean silent) {
    if (silent) return;
    screenOptionsTab.showDetail(getScreenConfig().getId());
    screenOptionsTab.showMessage("Please enter the " + description + "." + (isChangeable() ? "\n\nIf you do not wish to enter this information, you have to disable this screen." : ""), focusableField);
  }
}
