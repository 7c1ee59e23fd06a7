/*
 * Hosts a WizardBase as a modal dialog owned by a frame or another dialog, sized from the wizard's
 * frame dimensions. Closing the window calls wizardBase.quit instead of the default close, so the
 * wizard marks itself completed and hides through its own setVisible.
 */
package com.welneria.framework.wizard;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

public class WizardDialog extends CustomDialog
{
	WizardBase wizardBase;

	public WizardDialog(WizardBase wb, CustomFrame cf)
	{
		super(cf);
		wizardBase = wb;
		
		init();
	}

	public WizardDialog(WizardBase wb, CustomDialog cd)
	{
		super(cd);
		wizardBase = wb;
		
		init();
	}

	protected int getFrameHeight() 
	{
		return wizardBase.getFrameHeight();
	}
	
	protected int getFrameWidth() 
	{
		return wizardBase.getFrameWidth();
	}
	
	private void init()
	{
		fillContentPane(wizardBase);
		setTitle(wizardBase.getTitle());
		setModal(true);
		setBounds(getFrameBounds());
		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				wizardBase.quit();
			}
		});
	}
}
