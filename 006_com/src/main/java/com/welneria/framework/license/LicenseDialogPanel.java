package com.welneria.framework.license;

import com.welneria.framework.gui.ButtonUtil;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.KeyboardUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel for entering a license key.
 * You can either create a frame from this panel using showInFrame(),
 * or attach this in a dialog by calling showIn().
 */
public abstract class LicenseDialogPanel extends JPanel implements
   ActionListener
{
   private static final int DEFAULT_WIDTH = 350;
   private static final int NO_HEIGHT = -1;

   private LicenseKeyPanel model;
   private LicenseDialog host;
   private LicenseFrame frame;
   private JButton okButton, cancelButton, helpButton;
   private boolean accepted;
   private boolean closed = false;

   /**
    * Constructor.
    */
   public LicenseDialogPanel()
   {
      // The order matters: model and buttons must exist before layout and listeners use them.
      // createModel, createIcon and configureButton run from this constructor, before subclass
      // field initializers.
      initComponents();
      layoutComponents();
      addListeners();
      addAccelerators();
   }

   /**
    * Returns the underlying model object.  This instance is
    * a data panel that embodies the license-entering GUI.
    */
   public LicenseKeyPanel getModel()
   {
      return model;
   }

   /**
    * Displays this panel inside a frame and blocks until the
    * frame is hidden.
    */
   public void showInFrame(CustomFrame owner)
   {
      showInFrame(owner, null);
   }

   /**
    * Displays this panel inside a frame with the given icon and blocks
    * until the frame is hidden.
    */
   public void showInFrame(CustomFrame owner, ImageIcon icon)
   {
      // host is cleared so setVisible takes the frame branch, the only one that wakes this wait.
      host = null;
      frame = new LicenseFrame(this, owner);
      if (icon != null)
         frame.setIconImage(icon.getImage());

      setVisible(true);
      // Blocks the calling thread until setVisible(false) sets closed and calls notifyAll. The
      // loop absorbs interrupts and spurious wakeups.
      while (!closed)
      {
         try
         {
            synchronized (this)
            {
               wait();
            }
         }
         catch (InterruptedException ex)
         {
         }
      }
   }

   /**
    * Shows this panel inside the given window, which can be either
    * a CustomFrame or CustomDialog.  This method is here to allow
    * for the common utility methods to accept a Window.
    */
   public void showIn(Window w)
   {
      // Any window that is not a CustomFrame is cast to CustomDialog.
      if (w instanceof CustomFrame)
         attachToFrame((CustomFrame) w);
      else
         attachToDialog((CustomDialog) w);
   }

   /**
    * Attaches this panel to the given parent frame.
    */
   public void attachToFrame(CustomFrame parent)
   {
      frame = null;
      host = new LicenseDialog(this, parent);
      setVisible(true);
   }

   /**
    * Attaches this panel to the given parent dialog.
    */
   public void attachToDialog(CustomDialog parent)
   {
      frame = null;
      host = new LicenseDialog(this, parent);
      setVisible(true);
   }

   public void actionPerformed(ActionEvent evt)
   {
      Object source = evt.getSource();
      
      // Cancel goes through accept() and onOk clears accepted. So isAccepted is true after Cancel,
      // Escape or closing the frame, and false after a successful Ok.
      if (source == okButton)
         onOk();
      else if (source == cancelButton)
         accept();      
   }
   
   public boolean isAccepted()
   {
      return accepted;
   }
   
   public JButton getOkButton()
   {
      return okButton;
   }

   public void setVisible(boolean b)
   {
      if (b)
      {
         // onShow runs before the window appears, and closed is reset so showInFrame waits again.
         onShow();
         closed = false;
      }

      // host takes precedence over frame. With neither set, for example before showIn or
      // showInFrame, this throws IllegalStateException.
      if (host != null)
         host.setVisible(b);
      else if (frame != null)
      {
         frame.setVisible(b);
         
         if (!b)
         {
            closed = true;
            synchronized (this)
            {
               notifyAll();
            }
         }
      }
      else
         throw new IllegalStateException();
   }

   public void accept()
   {
      accepted = true;
      setVisible(false);
   }

   /**
    * Returns the width of the frame showing this panel.
    */
   protected int getDefaultWidth()
   {
      return DEFAULT_WIDTH;
   }

   /**
    * Returns the height of the frame showing this panel, by default
    * NO_HEIGHT.
    */
   protected int getDefaultHeight()
   {
      return NO_HEIGHT;
   }

   /**
    * Called when this panel is displayed.
    */
   protected void onShow()
   {
   }
   
   /**
    * Called when the entered license key has been accepted with Ok.
    */
   protected abstract void onClose();

   /**
    * Returns the icon of the help button.
    */
   protected abstract Icon createIcon();   
   protected abstract LicenseKeyPanel createModel();   
   protected abstract void configureButton(JButton b);
   
   protected void initComponents()
   {
      model = createModel();
      okButton = new JButton("Ok");
      cancelButton = new JButton("Cancel");
      helpButton = new JButton("Help", createIcon());
      configureButton(helpButton);
   }
   
   protected void layoutComponents()
   {
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      setLayout(new BorderLayout(0, 5));
      add(model, BorderLayout.CENTER);
      add(createButtonBar(), BorderLayout.SOUTH);
   }
   
   protected void addListeners()
   {
      cancelButton.addActionListener(this);
      okButton.addActionListener(this);      
   }
   
   protected void addAccelerators()
   {
      // Escape triggers the Cancel button's action.
      KeyboardUtil.addAccelerator(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, cancelButton, this, this,
         KeyEvent.VK_ESCAPE, 0);
   }

   private Box createButtonBar()
   {
      return ButtonUtil.createHorizontalButtonBox(
         new Component[] { okButton, cancelButton, Box.createHorizontalGlue(),
            helpButton }, 0);      
   }
      
   private void onOk()
   {
      accepted = false;
      // If submitLicense returns false, the panel stays open.
      if (model.submitLicense())
      {
         // onClose runs before hiding. Listeners are notified after hiding, so a thread waiting in
         // showInFrame may resume before they run.
         onClose();
         setVisible(false);
         model.getLicenseRecord().fireLicenseChanged();
      }
   }   
}
