/*
 * Serves as the common base for the download wizard's screens. It hides the Finish button and asks
 * for a Yes/No confirmation before quitting the wizard on cancel.
 */
package com.install4j.gui.jre;

import com.welneria.framework.util.PlatformHandler;
import com.melmedor.wizard.BaseScreen;
import com.install4j.Install4JGUIHelper;

public abstract class JREScreen extends BaseScreen {

  private String[] OPTIONS_YES_NO = {"Yes", "No"};

  public JREScreen(JREDownloadWizard bundleJREWizard, String title) {
    super(bundleJREWizard, title);
  }

  public void finish() {
  }

  public JREDownloadWizard getJREDownloadWizard() {
    return (JREDownloadWizard) getWizardBase();
  }

  protected void cancel() {
    if (Install4JGUIHelper.showOptionDialog(
        getParentWindow(),
        "Do you really want to quit the JRE download wizard?",
        OPTIONS_YES_NO, 3) == 0) {
      // Index 0 is "Yes"; on macOS the quit follows a 300 ms pause.
      if (PlatformHandler.isMacOS()) {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
        }
      }
      getWizardBase().quit();
    }
  }

  protected void setupControls() {
    super.setupControls();
    btnFinish.setVisible(false);
  }
}
