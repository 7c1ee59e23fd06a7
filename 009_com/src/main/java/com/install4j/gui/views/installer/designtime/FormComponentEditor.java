/*
 * Opens the bean selection dialog for form components. The dialog is parented to the frame window
 * that encloses the given view, and its root label is the form-component bean info resource path.
 */
package com.install4j.gui.views.installer.designtime;

import com.install4j.gui.views.installer.beans.BeanSelectionView;
import com.install4j.gui.views.installer.beans.BeanTreeDialog;
import com.ui.widgets.FrameWindow;

import javax.swing.SwingUtilities;

public class FormComponentEditor extends BeanTreeDialog {
  public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf";

  /**
   * Walks up the Swing hierarchy from the view and yields null when no FrameWindow encloses it.
   */
  private static FrameWindow findDialogAncestor(BeanSelectionView panel) {
    return (FrameWindow)SwingUtilities.getAncestorOfClass(FrameWindow.class, panel);
  }

  public FormComponentEditor(BeanSelectionView view, String title, String contextHelpId) {
    super(findDialogAncestor(view), view, title, contextHelpId);
  }

  @Override
  protected String getRootLabel() {
    return BEAN_INFO_PATH;
  }

  @Override
  protected String getItemName() {
    return "form component";
  }

}
