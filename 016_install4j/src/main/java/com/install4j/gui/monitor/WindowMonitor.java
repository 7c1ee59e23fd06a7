package com.install4j.gui.monitor;

import com.welneria.framework.gui.BaseDialog;
import com.welneria.framework.gui.BaseFrame;
import com.install4j.gui.bundle.BundleWizard;

/**
 * The JRE bundle wizard of a project window: the program's bundle wizard, opened in a modal dialog
 * over the window it is attached to.
 */
public class WindowMonitor extends BundleWizard {

  public WindowMonitor(BaseFrame owner) {
    super(null);
  }

  /**
   * Opens the wizard over the frame; returns when the wizard is closed.
   */
  public void attachToFrame(BaseFrame frame) {
    showDialog(frame);
  }

  /**
   * Opens the wizard over the dialog; returns when the wizard is closed.
   */
  public void attachToDialog(BaseDialog dialog) {
    showDialog(dialog);
  }
}
