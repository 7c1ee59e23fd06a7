/*
 * Base page for the JRE download wizard: it gives each page typed access to its wizard, a shared
 * page id, a hidden extra button and a cancel that asks for confirmation first.
 */
package com.install4j.gui.jredownload;

import com.welneria.framework.gui.YesNoOption;
import com.welneria.framework.util.OsInfo;
import com.welneria.framework.wizard.WizardPage;
import com.install4j.IconLoader;

import javax.swing.JOptionPane;

public abstract class JreDownloadPage extends WizardPage {
  private static final String PAGE_ID = "install4j.jreDownload";
  
  public JreDownloadPage(JreDownloadWizard wizard, String title) {
    super(wizard, title);
  }

  public JreDownloadWizard getWizard() {
    return (JreDownloadWizard) getParentWizard();
  }

  protected void cancel() {
    if (IconLoader.showConfirm(getPageComponent(), "Confirm cancel", "Do you really want to quit the JRE download wizard?", YesNoOption.YES, YesNoOption.NO, JOptionPane.QUESTION_MESSAGE) == YesNoOption.YES) {
      // On systems the OS helper reports as needing it, a 300 ms pause runs after the confirmation
      // dialog closes and before the wizard is cancelled.
      if (OsInfo.needsCancelDelay()) {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
          // ignore
        }
      }
      super.cancel();
    }
  }

  public String getId() {
    return PAGE_ID;
  }

  protected void initComponents() {
    super.initComponents();
    extraButton.setVisible(false);
  }
}
