/*
 * Hosts a WizardBase as the content pane of a top-level frame, sizing it from the wizard and
 * taking the parent frame's icon when there is a parent. On macOS the wizard gets an 11-pixel
 * empty bottom border. Closing the window calls wizardBase.quit rather than the default close, the
 * same as the dialog does.
 */
package com.welneria.framework.wizard;

import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.util.PlatformHandler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.WindowConstants;

public class WizardFrame extends CustomFrame
{
	WizardBase wizardBase;

	public WizardFrame(WizardBase wb, CustomFrame cf)
	{
		wizardBase = wb;
		
		init(cf);
	}

	protected int getFrameHeight() 
	{
		return wizardBase.getFrameHeight();
	}
	
	protected int getFrameWidth() 
	{
		return wizardBase.getFrameWidth();
	}
	
	private void init(CustomFrame cf)
	{
		setContentPane(wizardBase);
		if (PlatformHandler.isMacOS())
		{
			wizardBase.setBorder(BorderFactory.createEmptyBorder(0, 0, 11, 0));
		}
		if (cf != null)
		{
			setIconImage(cf.getIconImage());
		}
		setTitle(wizardBase.getTitle());
		setBounds(getNewFrameBounds(true));
		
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
