/*
 * Base for modal dialogs that each collect one new entry. Subclasses supply the help id, the
 * titled panels and createEntry; this class builds the buttons, the layout, the handlers and an
 * Escape binding to Cancel. init must be called before getNewEntry; it is not run by the
 * constructors. getNewEntry clears the result, shows the dialog and returns what doOk stored once
 * the dialog closes, so Cancel, Escape and closing the window all yield null. The card helpers lay
 * out a label, a wrapped text field, a chooser button and a description for subclasses.
 */
package com.melmedor.wizard.common;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.DisplayTextArea;
import com.welneria.framework.gui.KeyboardUtil;
import com.melmedor.MelmeDorApplication;
import com.melmedor.Exe4JGUIHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class EntryDialog extends CustomDialog implements ActionListener {
  /**
   * The base directory named in this note depends on
   * MelmeDorApplication.getInstance().isInstall4J(), which is read once when the class loads.
   */
  protected static final String TEXT_ABSOLUTE_RELATIVE =
          "\n\nNote: It is highly recommended to enter a relative path. " +
          "Paths are always interpreted relative to the " +
          (MelmeDorApplication.getInstance().isInstall4J() ? "installation directory." : "distribution source directory.");
  /**
   * Suffixes for archive file choosers in subclasses.
   */
  protected static final String[] ARCHIVE_SUFFIXES = new String[] {"jar", "zip"};
  private TextFieldWrapper textFieldWrapper;
  private JButton btnHelp, btnOk, btnCancel;
  /**
   * Result of the current getNewEntry call; it stays null unless Ok produces a non-null entry.
   */
  private Object entry = null;

  public EntryDialog(CustomFrame parent, TextFieldWrapper textFieldWrapper) {
    super(parent);
    this.textFieldWrapper = textFieldWrapper;
  }

  public EntryDialog(CustomDialog parent, TextFieldWrapper textFieldWrapper) {
    super(parent);
    this.textFieldWrapper = textFieldWrapper;
  }

  /**
   * setupControls must run first, because the later steps add, register and bind the buttons it
   * creates.
   */
  protected void init() {
    setupControls();
    setupComponent();
    setupEventHandlers();
    setupAccelerators();
  }

  /**
   * Because the dialog is modal, setVisible(true) blocks until doOk or doCancel hides it. Only
   * then is the entry set by doOk, or null, returned. The bounds are reset on every call.
   */
  public Object getNewEntry() {
    entry = null;
    setBounds(getFrameBounds());
    setVisible(true);
    return entry;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == btnOk) {
      doOk();
    } else if (source == btnCancel) {
      doCancel();
    }
  }

  protected abstract String getHelpId();

  protected abstract void addBorderPanels(JPanel contentPanel, GridBagConstraints gbc);

  protected abstract Object createEntry();

  /**
   * getHelpId is abstract and is called here, so any subclass fields it reads must already be set
   * when init runs.
   */
  protected void setupControls() {
    btnHelp = new JButton("Help", Exe4JGUIHelper.ICON_HELP);
    Exe4JGUIHelper.makeHelpButton(btnHelp, getHelpId());
    btnOk = new JButton("Ok");
    btnCancel = new JButton("Cancel");
  }

  protected void setupComponent() {
    JPanel contentPanel = createContentPane();
    fillContentPane(contentPanel);
    pack();
    setBounds(getFrameBounds());
    setModal(true);
    getRootPane().setDefaultButton(btnOk);
    Exe4JGUIHelper.addHelpToWindow(getRootPane(), getHelpId());
  }

  protected void setupEventHandlers() {
    // Closing the window goes through the listener to doCancel, which only hides the dialog, so it
    // can be shown again.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    btnOk.addActionListener(this);
    btnCancel.addActionListener(this);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        doCancel();
      }
    });
  }

  protected void setupAccelerators() {
    // Binds Escape on the content pane to the Cancel button, with this dialog as the listener.
    KeyboardUtil.addAccelerator(1, btnCancel, (JComponent) getContentPane(), this, KeyEvent.VK_ESCAPE, 0);
  }

  protected JPanel createContentPane() {
    JPanel contentPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(3, 3, 3, 3);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;

    // The button row is added with gbc as subclasses leave it, so they must move gbc.gridy past
    // their last panel, or the row overlaps it.
    addBorderPanels(contentPanel, gbc);

    // Resets weighty in case a subclass panel set it, so the button row takes no extra height.
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The glue keeps Help at the left and pushes Ok and Cancel to the right.
    Component[] buttons = new Component[] {btnHelp, Box.createHorizontalGlue(), btnOk, btnCancel};
    contentPanel.add(ButtonUtil.createHorizontalButtonBox(buttons, 0), gbc);
    return contentPanel;
  }

  /**
   * Row 0 holds the label, the stretching wrapped field and the chooser button, with no inset
   * between the field and the button. Row 1 spans all three columns with the description, which
   * takes the extra space.
   */
  protected JPanel createChooserCard(String text, DisplayTextArea descriptionArea, JTextField textField, JButton chooserButton) {
    JPanel card = new JPanel(new GridBagLayout());
    GridBagConstraints cardGbc = new GridBagConstraints();
    cardGbc.gridx = 0;
    cardGbc.gridy = 0;
    cardGbc.anchor = GridBagConstraints.WEST;
    cardGbc.insets = new Insets(3, 3, 3, 3);

    card.add(new JLabel(text), cardGbc);
    cardGbc.gridx = 1;
    cardGbc.weightx = 1;
    cardGbc.insets.right = 0;
    cardGbc.fill = GridBagConstraints.HORIZONTAL;
    card.add(textFieldWrapper.wrapTextField(textField), cardGbc);

    cardGbc.gridx = 2;
    cardGbc.weightx = 0;
    cardGbc.insets.left = 0;
    cardGbc.insets.right = 3;
    cardGbc.fill = GridBagConstraints.NONE;
    card.add(chooserButton, cardGbc);
    // Restores the left inset for the description row; the right inset is already back at 3.
    cardGbc.insets.left = 3;

    cardGbc.gridy++;
    cardGbc.gridx = 0;
    cardGbc.gridwidth = 3;
    cardGbc.weightx = 1;
    cardGbc.weighty = 1;
    cardGbc.fill = GridBagConstraints.BOTH;
    card.add(descriptionArea, cardGbc);

    return card;
  }

  /**
   * Same layout as the chooser card without a button, so the description spans two columns. The
   * field gets no weightx and keeps its preferred width.
   */
  protected JPanel createEnvvarCard(DisplayTextArea descriptionArea, JTextField textField) {
    JPanel card = new JPanel(new GridBagLayout());
    GridBagConstraints cardGbc = new GridBagConstraints();
    cardGbc.gridx = 0;
    cardGbc.gridy = 0;
    cardGbc.anchor = GridBagConstraints.WEST;
    cardGbc.insets = new Insets(3, 3, 3, 3);

    card.add(new JLabel("Environment variable name:"), cardGbc);
    cardGbc.gridx = 1;
    card.add(textFieldWrapper.wrapTextField(textField), cardGbc);

    cardGbc.gridx = 0;
    cardGbc.gridy++;
    cardGbc.gridwidth = 2;
    cardGbc.weightx = 1;
    cardGbc.weighty = 1;
    cardGbc.fill = GridBagConstraints.BOTH;
    card.add(descriptionArea, cardGbc);

    return card;
  }

  protected JPanel createTextCard(DisplayTextArea descriptionArea) {
    JPanel card = new JPanel(new GridBagLayout());
    GridBagConstraints cardGbc = new GridBagConstraints();
    cardGbc.gridx = 0;
    cardGbc.gridy = 0;
    cardGbc.anchor = GridBagConstraints.WEST;
    cardGbc.insets = new Insets(3, 3, 3, 3);

    cardGbc.weightx = 1;
    cardGbc.weighty = 1;
    cardGbc.fill = GridBagConstraints.BOTH;
    card.add(descriptionArea, cardGbc);

    return card;
  }

  /**
   * A null layout keeps the panel's default layout manager.
   */
  protected JPanel createBorderPanel(String title, LayoutManager layout) {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createTitledBorder(title));
    if (layout != null) {
      panel.setLayout(layout);
    }
    return panel;
  }

  protected void doCancel() {
    setVisible(false);
  }

  protected void doOk() {
    // A null from createEntry keeps the dialog open, which is how a subclass rejects invalid
    // input.
    entry = createEntry();
    if (entry != null) {
      setVisible(false);
    }
  }

  /**
   * Whitespace-only text counts as empty. Focus moves to the field and a warning names it; for
   * example, name "a class name" gives "Please enter a class name.".
   */
  protected boolean checkTextField(JTextField textField, String name) {
    if (textField.getText().trim().length() == 0) {
      textField.requestFocus();
      Exe4JGUIHelper.showMessage(EntryDialog.this, "Please enter " + name + ".", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }
}
