/*
 * Combo box whose popup widens to fit its widest rendered item, measured each time the popup is
 * about to show. The width is changed by reaching through reflection into the Basic
 * look-and-feel's private popup, scroller and list fields. If the installed UI is not a
 * BasicComboBoxUI, or any step throws, the exception is swallowed and the popup keeps its usual
 * size.
 */
package com.welneria.framework.gui;

import java.awt.Dimension;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * A slightly modified combo box that widens the popup when items are
 * wider than the combo box itself.
 *  
 *
 */
public class SteppedComboBox extends JComboBox {

  public SteppedComboBox() {
    setupEventHandlers();
  }

  public SteppedComboBox(ComboBoxModel model) {
    super(model);
    setupEventHandlers();
  }

  public SteppedComboBox(Object[] items) {
    super(items);
    setupEventHandlers();
  }

  public SteppedComboBox(Vector vector) {
    super(vector);
    setupEventHandlers();
  }

  /**
   * Every constructor calls this, so each instance gets the resize hook.
   */
  private void setupEventHandlers() {
    addPopupMenuListener(new PopupMenuListener() {

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            adjustSize();
        }
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

        public void popupMenuCanceled(PopupMenuEvent e) {}
    });
  }

  /**
   * Starts from the scroller's current preferred size, so the width only grows and the height
   * stays as is. Example: a 120-wide scroller with items 80 and 150 wide ends up 150 wide.
   */
  private void adjustSize() {
    ComboBoxUI ui = getUI();
    try {
      Field f1 = BasicComboBoxUI.class.getDeclaredField("popup");
      f1.setAccessible(true);
      Field f2 = BasicComboPopup.class.getDeclaredField("scroller");
      f2.setAccessible(true);
      Field f3 = BasicComboBoxUI.class.getDeclaredField("listBox");
      f3.setAccessible(true);
      JList list = (JList)f3.get(ui);
      JScrollPane scrollPane = (JScrollPane)f2.get((BasicComboPopup)f1.get(ui));
      Dimension d = scrollPane.getPreferredSize();
      ListCellRenderer renderer = getRenderer();
      for(int i=0,c=getItemCount();i<c;i++) {
      	Object current = getItemAt(i);
      	// Each item is rendered unselected and without focus, the same state the list uses for an
      	// idle row.
      	JComponent comp = (JComponent)renderer.getListCellRendererComponent(list,current,i,false,false);
      	Dimension itemSize = comp.getPreferredSize();
        d.width = Math.max(d.width, itemSize.width);
      }
      // Minimum, preferred and maximum are all set to the widened size so the three bounds agree.
      scrollPane.setMaximumSize(d);
      scrollPane.setPreferredSize(d);
      scrollPane.setMinimumSize(d);
    }
    catch(Exception e) {
      // No access, giving up...
    }
  }
}
