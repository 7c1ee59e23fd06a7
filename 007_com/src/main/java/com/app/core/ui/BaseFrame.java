package com.app.core.ui;

import javax.swing.JFrame;

/**
 * Base class of the application's frames; they own its dialogs.
 */
@SuppressWarnings("serial")
public class BaseFrame extends JFrame
{
  public BaseFrame()
  {
  }

  public BaseFrame(String title)
  {
    super(title);
  }
}
