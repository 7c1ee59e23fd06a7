/*
 * Renders form-component list cells with the form-component icon, using the 24-pixel image when
 * the constructor flag asks for large icons and the 16-pixel image otherwise.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.Dialogs;
import com.install4j.gui.views.installer.beans.BeanCellRenderer;

import javax.swing.Icon;

public class FormComponentIconProvider extends BeanCellRenderer {
  /**
   * Loaded once when the class initializes and shared by every renderer.
   */
  public static final Icon ICON_16 = Dialogs.loadIcon("formcomponent_16.png");
  private static final Icon ICON_24 = Dialogs.loadIcon("formcomponent_24.png");

  public FormComponentIconProvider(boolean useLargeIcon) {
    super(useLargeIcon);
    initLayout();
  }

  @Override
  protected Icon iconFor(boolean useLargeIcon) {
    return useLargeIcon ? ICON_24 : ICON_16;
  }

}
