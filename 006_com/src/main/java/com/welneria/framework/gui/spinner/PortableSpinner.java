/*
 * Common contract for integer spinners: value access, range check, limits and the Swing component
 * to place.
 */
package com.welneria.framework.gui.spinner;

import javax.swing.JComponent;

public interface PortableSpinner
{
	public void setNumber(int value);
	public int getNumber();
	public boolean isValidNumber();
	public void setConstraints(int min, int max, int step);
	public JComponent getComponent();
	public int getMin();
	public int getMax();
}
