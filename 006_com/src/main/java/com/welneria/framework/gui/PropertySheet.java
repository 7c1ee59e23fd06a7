/*
 * One page of a PropertyDialog: the dialog calls init each time it is packed or shown, save on Ok
 * in adding order, cancel on Cancel, and updateLookAndFeel when it refreshes.
 */
package com.welneria.framework.gui;

import javax.swing.JPanel;

public abstract class PropertySheet extends JPanel {
	private PropertyDialog propertyDialog;

	public PropertySheet(PropertyDialog propertyDialog) {
		this.propertyDialog = propertyDialog;
	}
	
	public void updateLookAndFeel() {
		revalidate();
	}
	
	public abstract boolean save();	
	
	public void cancel() {}
	
	protected PropertyDialog getPropertyDialog() {
		return propertyDialog;
	}
	
	protected CustomDialog getParentDialog() {
		return propertyDialog;
	}
	
	protected void init() {}
}
