/*
 * One card of a wizard: the name given to the constructor is the key WizardBase uses to show it,
 * and activate flips to that card and requests focus. Subclasses override deactivate and
 * checkCompleted, both true here, whose results WizardBase reads in deactivateCurrentPhase and
 * checkTargetPhase. Helpers build a navigation area pinned to the bottom and full-width text
 * areas. Text areas are collected so that each resize invalidates them and validates the screen
 * again. Lookup of the parent window walks the Swing hierarchy and prefers a CustomDialog ancestor
 * over a CustomFrame.
 */
package com.welneria.framework.wizard;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.CustomFrame;
import com.welneria.framework.gui.DisplayTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public abstract class WizardScreen extends JPanel
{
	private static final Dimension NAVIGATION_VERTICAL_GAP = new Dimension(0, 5);
	
	private WizardBase wizardBase;
	
	private boolean isSubStep = false;
	
	/**
	 * Filled by addDisplayTextArea; each entry is invalidated on every resize.
	 */
	protected List revalidationComponents = new ArrayList();
	
	public WizardScreen(WizardBase wizardBase, String name)
	{
		this.wizardBase = wizardBase;

		setName(name);
		
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent evt)
			{
				for (Iterator iter = revalidationComponents.iterator();
					 iter.hasNext();)
				{
					((Component)iter.next()).invalidate();
				}
				
				// Invalidating the listed children first makes this validate lay them out again
				// for the new size.
				validate();
			}
		});
	}
	
	public WizardBase getWizardBase()
	{
		return wizardBase;
	}
	
	public void activate()
	{
		wizardBase.activateScreen(this);
		
		requestFocus();
	}
	
	public boolean deactivate()
	{
		return true;
	}
	
	public boolean checkCompleted()
	{
		return true;
	}
	
	protected JPanel createNavigationPanel(Box nav, boolean addSeparator)
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		Box box = createNavigationBox();
		if (addSeparator)
		{
			// With a separator, the line sits between two 5-pixel vertical struts above the nav
			// box.
			box.add(Box.createVerticalStrut(NAVIGATION_VERTICAL_GAP.height));
			box.add(createSeparator());
			box.add(Box.createVerticalStrut(NAVIGATION_VERTICAL_GAP.height));
		}
		
		box.add(nav);
		
		box.add(Box.createRigidArea(NAVIGATION_VERTICAL_GAP));
		
		// SOUTH keeps the navigation at the bottom of the returned panel.
		panel.add(box, BorderLayout.SOUTH);
		
		return panel;
	}
	
	protected Box createNavigationBox()
	{
		return Box.createVerticalBox();
	}
	
	protected JSeparator createSeparator()
	{
		JSeparator sep = new JSeparator();
		sep.setMinimumSize(sep.getPreferredSize());
		return sep;
	}
	
	public boolean isSubStep()
	{
		return isSubStep;
	}
	
	public void setSubStep(boolean flag)
	{
		isSubStep = flag;
	}
	
	protected DisplayTextArea addDisplayTextArea(String text, GridBagConstraints constraints)
	{
		return addDisplayTextArea(text, constraints, this);
	}
	
	protected DisplayTextArea addDisplayTextArea(String text, GridBagConstraints constraints, JPanel parent)
	{
		// Saves fill and weightx, forces a full-width row, then restores them, so the only lasting
		// change to the caller's constraints is gridy moving down a row, for example from 2 to 3.
		int origFill = constraints.fill;
		double origWeight = constraints.weightx;
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		DisplayTextArea areaField = new DisplayTextArea();
		areaField.setText(text);
		parent.add(areaField, constraints);
		revalidationComponents.add(areaField);
		++constraints.gridy;
		
		constraints.fill = origFill;
		constraints.weightx = origWeight;
		
		return areaField;
	}
	
	public Window getParentWindow()
	{
		// prefer a parent dialog over a parent frame
		CustomDialog parentDialog = getParentDialog();
		if (parentDialog != null)
		{
			return parentDialog;
		}
		
		return getParentFrame();
	}
	
	public CustomFrame getParentFrame()
	{
		// Null when there is no CustomFrame ancestor; the looked-up Class is cached in
		// customFrameClass.
		return (CustomFrame)SwingUtilities.getAncestorOfClass(
					customFrameClass == null ? 
						(customFrameClass = classForName("com.welneria.framework.gui.CustomFrame")) :
						customFrameClass,
					this);		
	}
	
	public CustomDialog getParentDialog()
	{
		return (CustomDialog)SwingUtilities.getAncestorOfClass(
					customDialogClass == null ?
						(customDialogClass = classForName("com.welneria.framework.gui.CustomDialog")) :
						customDialogClass,
					this);
	}
	
	static Class customFrameClass;
	
	static Class customDialogClass;

    static Class classForName(String name)
    {
    	try {
    	return Class.forName(name);
    	}
    	catch(ClassNotFoundException e)
    	{
    		// A missing class is thrown as an Error rather than a checked exception.
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
