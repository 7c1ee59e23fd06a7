package com.welneria.framework.gui.spinner;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A text-field spinner. The up and down arrows step the value and only digits can be typed.
 */
public class Custom13Spinner extends JTextField implements PortableSpinner
{
	private int min  = 0;
	private int max  = 0;
	private int step = 1;
	int maxChars = 1;

	public Custom13Spinner()
	{
		super();
		// key listener so that no letters can be entered
		addKeyListener(new KeyAdapter() 
		{
			public void keyPressed(KeyEvent e) 
			{ 
				switch(e.getKeyCode()) 
				{ 
				case KeyEvent.VK_UP:
					step(1);
					e.consume();
					break;
				case KeyEvent.VK_DOWN:
					step(-1);
					e.consume();
					break;
				} 
			}
			
			public void keyTyped(KeyEvent e)
			{
				char c = e.getKeyChar();
				// allow only digits
				boolean hit = (c >= KeyEvent.VK_0 && c <= KeyEvent.VK_9
						&& getText().length() - (getSelectionEnd() - getSelectionStart()) < maxChars);
				// Backspace and delete pass through so the text can still be edited at the length
				// limit.
				if (! hit && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE)
				{
					// Give user feedback
					getToolkit().beep();
					e.consume();
				}
			}
		});
	}
	
	public Custom13Spinner(int length)
	{
		this();
		setColumns(length);
	}

	/** 
	 * Returns the number in the spinner; if it is not a number it will return
	 * the minimum value for the spinner.
	 *
	 * @return 	returns the number in the spinner
	 */
	public int getNumber()
	{
		int intValue;
		try
		{
			intValue = (new Integer(getText())).intValue();
		}
		catch (NumberFormatException nfe)	
		{
			// Empty or non-numeric text reads as min.
			return min;
		}
		
		return intValue;
	}

	/** Method to set the number
	 * @param  num   the number that you want it set to.
	 */
	public void setNumber(int num)
	{
		setText(String.valueOf(num));		
	}

	/** Method to see if the number entered in the field is in range.
	* @return true if the number is in the range and false if it is
	* an illegal value.
	*/
	public boolean isValidNumber() 
	{
		int iValue;
		try
		{
			iValue = (new Integer(getText())).intValue();
		}
		catch (NumberFormatException nfe)	
		{
			return false;
		}
		if (iValue > max)
			return false;
		if (iValue < min)
			return false;
		return true;
	}

	/** Sets the constraints manually for the spinner
	 * 
	 * @param	min minimum value
	 * @param	max	maximum value
	 * @param	step amount to increment or decrement
	 */
	public void setConstraints(int min, int max, int step)
	{
		this.min  = min;
		this.max  = max;
		this.step = step;
		if (max > 0)
		{
			// number of decimal digits of max
			maxChars = String.valueOf(max).length();
			setColumns(maxChars + 1);
			Dimension d = getPreferredSize();
			// Pinning the preferred, minimum and maximum sizes together keeps layouts from
			// stretching the field.
			setPreferredSize(d);
			setMinimumSize(d);
			setMaximumSize(d);
		}
	}

	public JComponent getComponent()
	{
		return this;
	}
	
	final void step(int dir)
	{
		// A step that would leave [min, max] is dropped rather than clamped.
		if ( !isValidNumber()) return;
			
		int num = getNumber() + dir*step;
		if (num < min || num > max) return;
				
		setNumber(num);
	}

	public int getMin() { return min; }
	public int getMax() { return max; }
}
