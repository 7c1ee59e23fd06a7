package com.app.core.ui;

import javax.swing.JOptionPane;

/**
 * The application's message and input dialogs.
 */
@SuppressWarnings("serial")
public class OptionPane extends JOptionPane
{
}
