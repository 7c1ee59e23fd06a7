/*
 * Base dialog with two radio choices, a single mode and a selected mode, plus a check list of
 * components that is enabled only in selected mode. Subclasses supply the comment, header and
 * radio texts and the header icon through abstract methods, which setupControls reads when it
 * builds the controls. Callers set the mode with setSingle and the entries with setComponents,
 * then read isSingle and getSelectedComponents.
 */
package com.install4j.gui.views.installer.screens;

import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.checktree.CheckList;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.views.common.Install4JStandardDialog;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public abstract class BaseChecklistDialog extends Install4JStandardDialog {
  private static final int FRAME_WIDTH = 400;
  private static final int FRAME_HEIGHT = 400;

  private JRadioButton rdoModeSingle, rdoModeSelected;
  private ButtonGroup bgrMode;
  private DisplayTextArea dtxaText;
  private CheckList chkComponents;
  private JScrollPane scpComponents;

  public BaseChecklistDialog(Install4JFrame frame) {
    super(frame);
    initDialog();
  }

  /**
   * The button group deselects the other radio button. checkEnabled is called explicitly because
   * setSelected on a radio button fires no action event.
   */
  public void setSingle(boolean single) {
    if (single) rdoModeSingle.setSelected(true);
    else rdoModeSelected.setSelected(true);
    checkEnabled();
  }

  public boolean isSingle() {
    return rdoModeSingle.isSelected();
  }

  /**
   * Returns the checked objects whatever the mode, so callers need isSingle to know whether the
   * selection applies.
   */
  public List getSelectedComponents() {
    return chkComponents.getSelectedObjects();
  }

  public void setComponents(List components, List selected) {
    chkComponents.setList(components, selected);
  }

  /**
   * Radio clicks only update enablement; every other action is passed to the superclass.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == rdoModeSelected || source == rdoModeSingle) {
      checkEnabled();
    } else {
      super.actionPerformed(e);
    }
  }

  protected int getFrameWidth() {
    return FRAME_WIDTH;
  }

  protected int getFrameHeight() {
    return FRAME_HEIGHT;
  }

  protected abstract String getCommentText();

  protected abstract String getHeaderText();

  protected abstract String getRadioSingleText();

  protected abstract String getRadioSelectedText();

  protected abstract Icon getHeaderIcon();

  protected void setupControls() {
    super.setupControls();
    rdoModeSingle = new JRadioButton(getRadioSingleText());
    rdoModeSelected = new JRadioButton(getRadioSelectedText());
    bgrMode = new ButtonGroup();
    bgrMode.add(rdoModeSingle);
    bgrMode.add(rdoModeSelected);
    chkComponents = new CheckList();
    scpComponents = new JScrollPane(chkComponents);
    dtxaText = new DisplayTextArea();
    dtxaText.setText(getCommentText());
  }

  protected void setupEventHandlers() {
    super.setupEventHandlers();
    rdoModeSingle.addActionListener(this);
    rdoModeSelected.addActionListener(this);
  }

  /**
   * Row 0 holds the icon in column 0 and the comment text in column 1. The header, both radio
   * buttons and the list then span both columns. The list row receives all horizontal and vertical
   * weight, so it absorbs any resizing. The text rows get 2 extra pixels of left inset, which is
   * removed again before the list.
   */
  protected void addContent(JPanel pnlContent, GridBagConstraints c) {
    pnlContent.add(new JLabel(getHeaderIcon()), c);
    c.gridx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    pnlContent.add(dtxaText, c);
    c.gridx = 0;
    c.gridwidth = 2;
    c.gridy++;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0;
    c.insets.top = 0;
    c.insets.bottom = 5;
    c.insets.left += 2;
    pnlContent.add(new JLabel(getHeaderText()), c);
    c.gridy++;
    c.insets.bottom = 0;
    pnlContent.add(rdoModeSingle, c);
    c.gridy++;
    pnlContent.add(rdoModeSelected, c);
    c.gridy++;
    c.insets.left -= 2;
    c.weighty = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.BOTH;
    c.insets.bottom = 5;
    pnlContent.add(scpComponents, c);
    c.gridy++;
  }

  private void checkEnabled() {
    chkComponents.setEnabled(rdoModeSelected.isSelected());
  }
}
