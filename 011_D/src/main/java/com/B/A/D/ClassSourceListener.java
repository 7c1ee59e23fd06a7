package com.B.A.D;

import java.util.EventListener;

/**
 * Called directly from fireChanged; the event says whether a source was removed.
 */
public interface ClassSourceListener extends EventListener {

	/**
	 * Called when a class source has changed somehow.
	 */
	public void sourceChanged(ClassSourceEvent evt);
}
