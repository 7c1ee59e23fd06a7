package com.welneria.framework.classpath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;

/**
 * Base of the single classpath entries: filtering through the iterator and building the class tree.
 */
public abstract class ClasspathEntry implements ClasspathComponent{

	private static final String CLASS_SUFFIX = ".class";

	private Set listeners = new HashSet();

	public FindResult[] findClasses(ClassFilter filter){
		List results = new ArrayList();
		Iterator it = iterator();
		while (it != null && it.hasNext()){
			FindResult result = (FindResult) it.next();
			try{
				if (filter == null || filter.isIncluded(result)){
					results.add(result);
				}
			}catch (IOException e){
				// A class that cannot be read is left out.
			}
		}
		return (FindResult[]) results.toArray(new FindResult[results.size()]);
	}

	public void addClasspathChangeListener(ClasspathChangeListener classpathChangeListener){
		listeners.add(classpathChangeListener);
	}

	public void removeClasspathChangeListener(ClasspathChangeListener classpathChangeListener){
		listeners.remove(classpathChangeListener);
	}

	/**
	 * "a/b/C.class" becomes "a/b/C"; a name without the suffix (in any case) is returned as it is.
	 */
	protected static String stripClassSuffix(String name){
		if (name.toLowerCase().endsWith(CLASS_SUFFIX)){
			return name.substring(0, name.length() - CLASS_SUFFIX.length());
		}
		return name;
	}

	/**
	 * Returns the child of parentNode with the given name and kind, adding it in sorted order
	 * (packages before classes, then by name) if it is not there yet. Unless dontGenerateEvents is
	 * set, the model is told about an added node.
	 */
	protected ClassTreeNode addOrFindNode(String name, ClassTreeNode parentNode, boolean packageNode,
			DefaultTreeModel model, boolean dontGenerateEvents){

		int count = parentNode.getChildCount();
		int insertIndex = count;
		for (int i = 0; i < count; i++){
			ClassTreeNode child = (ClassTreeNode) parentNode.getChildAt(i);
			int cmp = compare(child, name, packageNode);
			if (cmp == 0){
				return child;
			}
			if (cmp > 0 && insertIndex == count){
				insertIndex = i;
			}
		}
		ClassTreeNode newNode = new ClassTreeNode(name, packageNode);
		parentNode.insert(newNode, insertIndex);
		if (!dontGenerateEvents && model != null){
			model.nodesWereInserted(parentNode, new int[] {insertIndex});
		}
		return newNode;
	}

	private static int compare(ClassTreeNode child, String name, boolean packageNode){
		if (child.isPackageNode() != packageNode){
			return child.isPackageNode() ? -1 : 1;
		}
		return String.valueOf(child.getUserObject()).compareTo(name);
	}
}
