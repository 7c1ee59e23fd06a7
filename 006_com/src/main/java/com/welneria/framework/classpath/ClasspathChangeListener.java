/*
 * Notified by ClasspathContainer after a component is added or removed.
 */
package com.welneria.framework.classpath;

import java.util.EventListener;

/**
 * Listener for classpath changes.
 */
public interface ClasspathChangeListener extends EventListener{

	void classpathChanged(ClasspathChangeEvent event);
	
}
