package com.app.core.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog with a content component above OK and Cancel buttons. Subclasses call initialize()
 * from their constructors: it creates the components (init), lays out the content
 * (createContent) and adds the listeners (addListeners). The dialog counts as cancelled unless
 * it was closed with OK.
 */
@SuppressWarnings("serial")
public abstract class BaseDialog extends ParentDialog
{
  private JButton okButton;
  private JButton cancelButton;
  private boolean cancelled = true;

  public BaseDialog(BaseFrame owner)
  {
    super(owner);
  }

  public BaseDialog(ParentDialog owner)
  {
    super(owner);
  }

  protected void initialize()
  {
    init();
    JPanel buttons = new JPanel(new MigLayout("insets 0, fillx", "", ""));
    buttons.add(okButton, "tag ok, sgx buttons");
    buttons.add(cancelButton, "tag cancel, sgx buttons");
    JPanel main = new JPanel(new BorderLayout(0, 8));
    main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    main.add(createContent(), BorderLayout.CENTER);
    main.add(buttons, BorderLayout.SOUTH);
    setContentPane(main);
    getRootPane().setDefaultButton(okButton);
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    addListeners();
    setSize(getDefaultWidth(), getDefaultHeight());
    setLocationRelativeTo(getOwner());
  }

  /**
   * Create the components; subclasses call this first.
   */
  protected void init()
  {
    okButton = new JButton("OK");
    cancelButton = new JButton("Cancel");
  }

  /**
   * Add the listeners; subclasses call this first.
   */
  protected void addListeners()
  {
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOk();
      }
    });
    ActionListener cancel = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onCancel();
      }
    };
    cancelButton.addActionListener(cancel);
    getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
      JComponent.WHEN_IN_FOCUSED_WINDOW);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        onCancel();
      }
    });
  }

  protected abstract JComponent createContent();

  /**
   * The help topic of the dialog, or null.
   */
  protected String getHelpKey()
  {
    return null;
  }

  protected int getDefaultWidth()
  {
    return 400;
  }

  protected int getDefaultHeight()
  {
    return 300;
  }

  /**
   * Close the dialog as confirmed.
   */
  protected void onOk()
  {
    cancelled = false;
    setVisible(false);
  }

  /**
   * Close the dialog as cancelled.
   */
  protected void onCancel()
  {
    cancelled = true;
    setVisible(false);
  }

  public void setVisible(boolean visible)
  {
    if (visible)
      cancelled = true;
    super.setVisible(visible);
  }

  public boolean isCancelled()
  {
    return cancelled;
  }

  protected JButton getOkButton()
  {
    return okButton;
  }
}
