package com.prinotor.tree;

import java.util.EventObject;

/**
 * A class source changed; with reloadRequired set, trees built from it must be built anew.
 */
public class RefreshEvent extends EventObject
{

	private boolean reloadRequired;


	public RefreshEvent(ClassSource source, boolean reloadRequired)
	{
		super(source);
		this.reloadRequired = reloadRequired;
	}


	public boolean isReloadRequired()
	{
		return reloadRequired;
	}
}
