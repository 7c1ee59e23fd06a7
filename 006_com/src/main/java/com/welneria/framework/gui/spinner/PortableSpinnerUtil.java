/*
 * Picks a spinner by Java version: on 1.3 the text-field spinner, otherwise the JSpinner one
 * created reflectively, with any creation failure rethrown as a RuntimeException.
 */
package com.welneria.framework.gui.spinner;

public class PortableSpinnerUtil
{
	private PortableSpinnerUtil()
	{
	}
	
	public static PortableSpinner createSpinner(int min, int max, int step)
	{
		PortableSpinner ps;
		if (System.getProperty("java.version").startsWith("1.3"))
			ps = new Custom13Spinner();
		else
		{
			try
			{
				// loaded by name so this class does not link against JSpinner
				ps = (PortableSpinner)Class.forName("com.welneria.framework.gui.spinner.Custom14Spinner").getConstructor(new Class[] {Integer.TYPE, Integer.TYPE, Integer.TYPE}).newInstance(new Object[] {new Integer(min), new Integer(max), new Integer(step)});
			}
			catch(Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		// Runs for both kinds, so the text-field spinner, built without limits, gets min, max and
		// step here.
		ps.setConstraints(min, max, step);
		return ps;
	}
}
