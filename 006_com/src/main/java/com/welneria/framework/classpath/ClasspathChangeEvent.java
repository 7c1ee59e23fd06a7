package com.welneria.framework.classpath;

import java.util.EventObject;

/**
 * Event object fired for any classpath changes.
 */
public class ClasspathChangeEvent extends EventObject{

	/**
	 * True when a component was removed, false when one was added.
	 */
	private boolean removal;
	
	public ClasspathChangeEvent(Object source, boolean removal){
		super(source);
		this.removal = removal;
	}

	public boolean isRemoval(){
		return removal;
	}
	
}
