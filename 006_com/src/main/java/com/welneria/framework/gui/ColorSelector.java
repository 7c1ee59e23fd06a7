/*
 * A horizontal panel showing a colour swatch beside a chooser button. Clicking the button opens a
 * modal colour dialog; a new, different colour is stored in the swatch icon and reported to the
 * registered change listeners. The swatch icon holds the current colour, so getColor and setColor
 * read and write it directly. The constructor must create the controls before laying them out and
 * wiring their events.
 */
package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorSelector extends JPanel implements ActionListener {

  private JColorChooser colorChooser;

  private JLabel lblColor;

  private StatusIcon icoColor;

  private JButton btnChooseColor;

  /**
   * Raw set of ChangeListener instances, so adding the same listener twice registers it only once,
   * and the order of notification is unspecified.
   */
  private Set listeners = new HashSet();

  public ColorSelector () {
    super();
    // Must run first: setupComponent and setupEventHandlers use the fields created here and would
    // throw NullPointerException otherwise.
    setupControls();
    setupComponent();
    setupEventHandlers();
  }
  public void actionPerformed (ActionEvent e) {
    if (e.getSource() == btnChooseColor) {
      doChooseColor();
    }
  }
  public void addChangeListener (ChangeListener listener) {
    listeners.add(listener);
  }
  public void removeChangeListener (ChangeListener listener) {
    listeners.remove(listener);
  }
  public Color getColor () {
    return icoColor.getFillColor();
  }
  /**
   * Changes the swatch without firing a change event; only a colour picked in the dialog notifies
   * listeners.
   */
  public void setColor (Color color) {
    icoColor.setFillColor(color);
    lblColor.repaint();
  }
  public void setEnabled (boolean enabled) {
    // JPanel.setEnabled does not cascade to children, so the button is disabled explicitly to stop
    // the dialog from opening.
    super.setEnabled(enabled);
    btnChooseColor.setEnabled(enabled);
  }
  private void setupControls () {
    colorChooser = new JColorChooser();
    icoColor = new StatusIcon(Color.black, Color.black);
    // Matches the swatch to one text line: a preferred field height of 20 gives an 18 by 18 icon.
    int size = new JTextField(" ").getPreferredSize().height - 2;
    icoColor.setIconWidth(size);
    icoColor.setIconHeight(size);
    lblColor = new JLabel(icoColor);
    btnChooseColor = ButtonUtil.createChooserButton();
  }
  private void setupComponent () {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(lblColor);
    add(btnChooseColor);
  }
  private void setupEventHandlers () {
    btnChooseColor.addActionListener(this);
  }
  private void doChooseColor () {
    Color oldColor = icoColor.getFillColor();
    // Null when the panel is not inside a window; showDialog then uses a default parent.
    Window win = (Window)SwingUtilities.getAncestorOfClass(
      Window.class, this);
    Color newColor = JColorChooser.showDialog(
      win, "Choose a color", icoColor.getFillColor());
    // A null result means the dialog was cancelled; an equal colour is ignored, so listeners hear
    // only real changes.
    if (newColor != null) {
      if (!oldColor.equals(newColor)) {
        icoColor.setFillColor(newColor);
        fireChangeEvent();
      }
    }
    lblColor.repaint();
  }
  private void fireChangeEvent () {
    ChangeEvent e = new ChangeEvent(this);
    // Every listener receives the same event, with this panel as its source.
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      ((ChangeListener)iter.next()).stateChanged(e);
    }
  }
}
