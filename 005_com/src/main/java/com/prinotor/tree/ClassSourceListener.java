package com.prinotor.tree;

/**
 * Told when the classes of a class source changed.
 */
public interface ClassSourceListener
{

	public void onSourceChanged(RefreshEvent ev);
}
