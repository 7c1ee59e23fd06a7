package com.welneria.framework.classpath;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A part of a classpath (a directory, an archive, a single class file or a container of these)
 * in which classes can be looked up, listed and read.
 */
public interface ClasspathComponent{

	/**
	 * Null when this component does not hold the class. The name may use dots or slashes.
	 */
	FindResult findClass(String className);

	FindResult[] findClasses(ClassFilter filter);

	/**
	 * Iterates over a FindResult for every class in this component.
	 */
	Iterator iterator();

	ClassFile readClassFile(String className) throws IOException, InvalidByteCodeException;

	void mergeClassesIntoTree(DefaultTreeModel model, boolean dontGenerateEvents);

	void addClasspathChangeListener(ClasspathChangeListener classpathChangeListener);

	void removeClasspathChangeListener(ClasspathChangeListener classpathChangeListener);
}
