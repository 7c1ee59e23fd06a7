/*
 * Wraps a LicenseDialogPanel in a non-resizable frame sized from the packed panel plus a margin,
 * with Ok as the default button. Clicking the window's close button calls the panel's accept(),
 * which hides the frame and wakes the caller blocked in showInFrame. Each activation refocuses the
 * model's active field.
 */
package com.welneria.framework.license;

import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.util.PlatformHandler;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

/**
 *A frame containing a LicenseDialogPanel.
 */
public class LicenseFrame extends CustomFrame
{
   LicenseDialogPanel panel;

   /**
    * Constructor.
    */
   public LicenseFrame(LicenseDialogPanel panel, CustomFrame parent)
   {
      this.panel = panel;
      setupFrame(parent);
   }

   /**
    * Size comes from the panel, whose default height is -1 (NO_HEIGHT) unless a subclass overrides
    * it.
    */
   protected int getFrameHeight()
   {
      return panel.getDefaultHeight();
   }

   protected int getFrameWidth()
   {
      return panel.getDefaultWidth();
   }

   private void setupFrame(CustomFrame parent)
   {
      if (parent != null)
         setIconImage(parent.getIconImage());
      setContentPane(panel);
      if (PlatformHandler.isMacOS())
         panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
         
      pack();
      pack();

      //Enlarge by 20 pixels in each dimension
      Dimension size = getSize();
      // For example, a packed 330x200 frame becomes 350x220.
      size.width += 20;
      size.height += 20;
         
      setSize(size);
      setTitle("Enter license key");

      setBounds(getNewFrameBounds(true));
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      getRootPane().setDefaultButton(panel.getOkButton());
      setResizable(false);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent evt)
         {
            panel.accept();
         }
         
         public void windowActivated(WindowEvent evt)
         {
            panel.getModel().focusActiveField();
         }
      });
   }
}
