package com.prinotor.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/**
 * Base of the class sources: the path they read, their listeners and the building of the class
 * tree, where packages come before classes and each group is sorted by name.
 */
public abstract class AbstractClassSource implements ClassSource
{

	private String path;
	private List<ClassSourceListener> listeners = new ArrayList<ClassSourceListener>();


	public void setPath(String path)
	{
		this.path = path;
		fireSourceChanged(true);
	}


	public String getPath()
	{
		return path;
	}


	/** The file of the path, or null if no path is set or nothing exists there. */
	public File getFile()
	{
		if (path == null)
		{
			return null;
		}
		File file = new File(path);
		return file.exists() ? file : null;
	}


	public ClassEntry[] findClasses(ClassFilter filter)
	{
		List<ClassEntry> result = new ArrayList<ClassEntry>();
		Iterator<ClassEntry> it = listClasses();
		while (it != null && it.hasNext())
		{
			ClassEntry entry = it.next();
			if (filter == null || filter.accept(entry))
			{
				result.add(entry);
			}
		}
		return result.toArray(new ClassEntry[result.size()]);
	}


	public void addListener(ClassSourceListener listener)
	{
		listeners.add(listener);
	}


	public void removeListener(ClassSourceListener listener)
	{
		listeners.remove(listener);
	}


	protected void fireSourceChanged(boolean reloadRequired)
	{
		RefreshEvent ev = new RefreshEvent(this, reloadRequired);
		for (ClassSourceListener listener : new ArrayList<ClassSourceListener>(listeners))
		{
			listener.onSourceChanged(ev);
		}
	}


	/**
	 * "com/example/Foo.class" (or with '\') gives "com/example/Foo": the segments of the tree.
	 */
	protected static String toClassName(String entryName)
	{
		String name = entryName.replace('\\', '/');
		if (name.toLowerCase().endsWith(".class"))
		{
			name = name.substring(0, name.length() - ".class".length());
		}
		return name;
	}


	/**
	 * The child of parent with that name and kind, added in sorted place if missing. Without
	 * reload the model is live, so the insertion is reported to it.
	 */
	protected ClassTreeNode findOrAddNode(String name, ClassTreeNode parent, boolean isPackage, DefaultTreeModel model, boolean reload)
	{
		int index = 0;
		for (; index < parent.getChildCount(); index++)
		{
			ClassTreeNode child = (ClassTreeNode) parent.getChildAt(index);
			if (child.isPackage() == isPackage && child.getName().equals(name))
			{
				return child;
			}
			if (child.isPackage() == isPackage ? child.getName().compareTo(name) > 0 : isPackage)
			{
				break;
			}
		}
		ClassTreeNode node = new ClassTreeNode(name, isPackage);
		if (reload)
		{
			parent.insert(node, index);
		} else
		{
			model.insertNodeInto(node, parent, index);
		}
		return node;
	}
}
