/*
 * Shows the final wizard screen with a completion message. Its "Ok" finish button saves the media
 * configuration through the wizard and hides the wizard. The forward button is disabled here, and
 * the screen is left out of HTML export.
 */
package com.install4j.gui.views.media.common;

import com.welneria.framework.gui.DisplayTextArea;
import com.install4j.gui.views.media.MediaScreen;
import com.install4j.gui.views.media.MediaWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class MediaSaveScreen extends MediaScreen {
  private static final String NAME = MediaSaveScreen.class.getName();
  private static final String HELP_ID_ENDING = "finished";

  private static final String SAVE_TEXT = "Your media file configuration is complete.\n\n" +
                                          "To build the media file, go to the next step. " +
                                          "Alternatively, you can click on the build icon in the tool bar or choose 'Build' from the main menu.\n";
  private DisplayTextArea dtxaSave;

  public MediaSaveScreen(MediaWizard wb) {
    super(wb, NAME);
    initScreen();
  }

  public void actionPerformed(ActionEvent e) {
    // The finish button's label becomes "Ok" in setupControls. Pressing it saves first and then
    // hides the wizard; all other events go to the base class.
    if (e.getSource() == btnFinish) {
      ((MediaWizard)getWizardBase()).save();
      getWizardBase().setVisible(false);
    } else {
      super.actionPerformed(e);
    }
  }

  protected String getTitle() {
    return "Finished";
  }

  protected String getHelpIdEnding() {
    return HELP_ID_ENDING;
  }

  protected void setupControls() {
    super.setupControls();
    btnForward.setEnabled(false);
    btnFinish.setText("Ok");
    dtxaSave = new DisplayTextArea();
    dtxaSave.setText(SAVE_TEXT);
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();

    // On every resize, dtxaSave is invalidated and the whole screen is validated again, so the
    // layout is recomputed at the new size.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        dtxaSave.invalidate();
        MediaSaveScreen.this.validate();
      }
    });
  }

  public String getIndexDescription() {
    return "Finished";
  }

  protected void addScreenContent(GridBagConstraints c) {
    addDisplayTextArea(SAVE_TEXT, c);
  }

  public boolean isInhibitHTMLExport() {
    return true;
  }
}
