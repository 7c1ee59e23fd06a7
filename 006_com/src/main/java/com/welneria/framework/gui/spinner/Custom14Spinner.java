package com.welneria.framework.gui.spinner;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A JSpinner-based implementation, created only by reflection from PortableSpinnerUtil.
 */
public class Custom14Spinner extends JSpinner implements PortableSpinner
{
	public Custom14Spinner(int min, int max, int step)
	{
		// The initial value is min.
		super(new SpinnerNumberModel(min, min, max, step));
		Dimension d = getPreferredSize();
		// Adds two pixels of height, then fixes that size for every layout.
		d.height += 2;
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}
	
	/** 
	 * Returns the number in the spinner; if the value is not an Integer it will
	 * return the minimum value for the spinner.
	 *
	 * @return 	returns the number in the spinner
	 */
	public int getNumber()
	{
		int num = 0;
		if (getModel().getValue() instanceof Integer)
			num = ((Integer)getModel().getValue()).intValue();
		else
			num = ((Integer)((SpinnerNumberModel)getModel()).getMinimum()).intValue();
		return num;
	}

	/** Method to see if the value in the spinner is a valid number
	 * @return true if the value is an Integer.
	 */
	public boolean isValidNumber() 
	{
		return (getModel().getValue() instanceof Integer);
	}

	/** Sets the constraints manually for the spinner
	 * 
	 * @param	min minimum value
	 * @param	max	maximum value
	 * @param	step amount to increment or decrement
	 */
	public void setConstraints(int min, int max, int step)
	{
		SpinnerNumberModel model = (SpinnerNumberModel)getModel();
		// Changing the bounds does not move the current value into the new range.
		model.setMinimum(new Integer(min));
		model.setMaximum(new Integer(max));
		model.setStepSize(new Integer(step));
	}

	public void setNumber(int number)
	{
		getModel().setValue(new Integer(number));	
	}

	public JComponent getComponent()
	{
		return this;
	}
	
	public int getMin() 
	{ 
		return ((Integer)((SpinnerNumberModel)getModel()).getMinimum()).intValue(); 
	}

	public int getMax() 
	{ 
		return ((Integer)((SpinnerNumberModel)getModel()).getMaximum()).intValue();
	}
}
