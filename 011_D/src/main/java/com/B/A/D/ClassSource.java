package com.B.A.D;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A place classes are read from. Class names are slash-separated (com/foo/Bar); loadClassFile takes
 * the path of the class file (com/foo/Bar.class).
 */
public interface ClassSource {

	public ClassEntry findEntry(String typeName);

	public ClassEntry[] getEntries(ClassFilter filter);

	public Iterator<ClassEntry> entryIterator();

	public ClassFile loadClassFile(String className) throws IOException, InvalidByteCodeException;

	/**
	 * Add a node for each package and class to the model. With forceSync, the model is a fresh
	 * one not yet shown; otherwise it is the shown model and gets only the missing nodes.
	 */
	public void addToTree(DefaultTreeModel model, boolean forceSync);

	public void addListener(ClassSourceListener listener);

	public void removeListener(ClassSourceListener listener);
}
