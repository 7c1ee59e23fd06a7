/*
 * Contract for a supplier of classes: it looks up and lists class entries, reads parsed class
 * files, fills a Swing tree model with its classes, and keeps listeners that are told when the
 * source changes.
 */
package com.prinotor.tree;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public interface ClassSource {

	public ClassEntry findClass(String aBinaryClassName);

	public ClassEntry[] findClasses(ClassFilter aFilter);

	public Iterator<ClassEntry> listClasses();

	public ClassFile readClassFile(String aClassName) throws IOException, InvalidByteCodeException;

	public void populateTree(DefaultTreeModel model, boolean reload);

	public void addListener(ClassSourceListener listener);

	public void removeListener(ClassSourceListener listener);

}
