/*
 * Base renderer for lists of bean holders: one panel with a label, styled like a default list
 * cell. Each call copies the selection colours and border from a hidden DefaultListCellRenderer,
 * then sets the label's text and icon from the holder. A bean that failed to build shows an error
 * text and icon. Subclasses supply the fallback icon and can add columns through addToLayout, but
 * something must call initLayout before the label shows.
 */
package com.install4j.gui.views.installer.beans;

import com.common.ui.util.BeanAttributes;
import com.ui.widgets.ScrollPaneStyler;
import com.install4j.Dialogs;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.beans.BeanHolder;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public abstract class BeanCellRenderer extends JPanel implements ListCellRenderer {
  public final static int GAP = 8;

  private final static Icon ERROR_ICON_LARGE = Dialogs.loadIcon("error_24.png");
  private final static Icon ERROR_ICON_SMALL = Dialogs.loadIcon("error_16.png");  
  
  /**
   * Selects 24x24 icons when true and 16x16 icons otherwise.
   */
  private boolean large;
  /**
   * Never shown; each call uses it only to work out the background, foreground and border for the
   * current selection and focus state.
   */
  private DefaultListCellRenderer defaultRenderer;
  private JLabel label;

  protected BeanCellRenderer(boolean large) {
    this.large = large;

    defaultRenderer = new DefaultListCellRenderer();
    label = new JLabel();

    label.setIconTextGap(GAP);
  }

  public JLabel getLabel() {
    return label;
  }

  /**
   * The constructor does not call this, so the panel stays empty until it runs. The label takes
   * the first column and gets all the spare width.
   */
  protected void initLayout() {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;

    addToLayout(gbc);

  }

  /**
   * Moves gridx on after the label, so an override that calls super first can place more
   * components to the right.
   */
  protected void addToLayout(GridBagConstraints gbc) {
    add(label, gbc);
    gbc.gridx++;
  }

  protected abstract Icon iconFor(boolean large);

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // In styles where only selected rows are opaque, unselected rows let the list background show
    // through.
    if (ScrollPaneStyler.isSelectionOnlyOpaque()) {
      setOpaque(isSelected);
    } else {
      setOpaque(true);
    }
    defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    setBackground(defaultRenderer.getBackground());
    setLabelForeground(defaultRenderer.getForeground());
    setBorder(defaultRenderer.getBorder());

    String text;
    Icon icon;
    if (value instanceof BeanHolder) {
      BeanHolder holder = (BeanHolder) value;
      if (holder.getBean() == null) {
        text = "Error instantiating " + holder.getBeanClassName();
        icon = large ? ERROR_ICON_LARGE : ERROR_ICON_SMALL;
      } else {
        text = holder.toString();
        // Uses the bean descriptor's own icon for the current size if it has one, else the
        // subclass default.
        icon = BeanAttributes.getValue(holder.getBeanInfo().getBeanDescriptor(), large ?
            Install4JBeanInfo.ATTRIBUTE_ICON_24x24 : Install4JBeanInfo.ATTRIBUTE_ICON_16x16, iconFor(large), Icon.class);
      }
    } else {
      // A single space rather than empty text, so the label still keeps a line of text height.
      text = " ";
      icon = null;
    }

    label.setText(text);
    label.setIcon(icon);
    return this;
  }

  /**
   * Hook so subclasses can also colour their extra components.
   */
  protected void setLabelForeground(Color foreground) {
    label.setForeground(foreground);
  }
}
