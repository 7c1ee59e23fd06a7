package com.B.A.D;

import java.util.EventObject;

/**
 * Tells a ClassSourceListener that a class source changed, and whether a source was removed.
 */
@SuppressWarnings("serial")
public class ClassSourceEvent extends EventObject {

	private final boolean removal;

	public ClassSourceEvent(Object source, boolean removal) {
		super(source);
		this.removal = removal;
	}

	public boolean isRemoval() {
		return removal;
	}
}
