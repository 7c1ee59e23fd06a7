package com.welneria.framework.classpath;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/*
 * ClasspathTreeNodeEntry instances are classpath entries backed by a tree structure of DefaultMutableTreeNodes whose
 * nodes refer to real files.
 */
public class ClasspathTreeNodeEntry extends ClasspathEntry
{
	/**
	 * Root of the tree that findClass, iterator and mergeClassesIntoTree walk; it must be set
	 * before any of them is called.
	 */
	private DefaultMutableTreeNode node;
	/**
	 * When set, relative real files returned by iterator are resolved against this directory;
	 * findClass does not use it.
	 */
	private File relativeRoot;
	
	public ClasspathTreeNodeEntry()
	{
	}

	/**
	 * Gets the path components for the specified file.  For example, "a/b/c" becomes a list containing exactly a, b
	 * and c.
	 */
	public static List getPathComponents(File file)
	{
		// Names are gathered from the leaf upward, so addFirst keeps the root-most name first. An
		// absolute path adds an empty name for the filesystem root.
		LinkedList components = new LinkedList();
		while (file != null)
		{
			components.addFirst(file.getName());
			file = file.getParentFile();
		}
		return components;
	}
	
	/**
	 * Find the child node with the given name of the given node.  Returns null if no such match can be found.
	 */
	public static DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name)
	{
		int c = parent.getChildCount();
		for (int i = 0; i < c; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i); 
			// Children are matched by toString, not by their real file, and the first match wins.
			if (node.toString().equals(name)) return node;
		}
		return null;
	}
	
	public void setNode(DefaultMutableTreeNode node)
	{
		this.node = node;
	}
	
	public void setRelativeRoot(File relativeRoot)
	{
		this.relativeRoot = relativeRoot;
	}
	
	public FindResult findClass(String className)
	{
		// Convert this classname into a filename.
		Iterator i = getPathComponents(new File(((className.replace('.', '/'))) + ".class")).iterator();
		DefaultMutableTreeNode node = this.node;
		// For example "com.x.Foo" becomes com, x, Foo.class, and each name must match a child one
		// level deeper.
		while (i.hasNext())
		{
			node = ClasspathTreeNodeEntry.findChild(node, (String)i.next());
			if (node == null) return null;
		}
		// Only the final node is cast, so it must implement FileNode. A missing or unreadable real
		// file gives null rather than a result.
		File file = ((FileNode)node).getRealFile();
		if (file != null && file.exists() && file.canRead())
			return new FindResult(this, file.getPath(), className);
		else
			return null;
	}
	
	public Iterator iterator()
	{
		// The list is built eagerly, so later changes to the tree are not seen by the returned
		// iterator.
		List iteratorItems = new LinkedList();
		addDirectory(node, iteratorItems, "");
		return iteratorItems.iterator();
	}
	
	public ClassFile readClassFile(String fileName) throws IOException, InvalidByteCodeException
	{
		return ClassFileReader.readFromFile(new File(fileName));
	}
	
	public void mergeClassesIntoTree(DefaultTreeModel treeModel, boolean dontGenerateEvents)
	{
		ClassTreeNode treeRoot = (ClassTreeNode)treeModel.getRoot();
		mergeDirectory(node, treeRoot, treeModel, dontGenerateEvents);
	}
	
	private void mergeDirectory(DefaultMutableTreeNode parentNode, ClassTreeNode parentTreeNode, DefaultTreeModel treeModel, boolean dontGenerateEvents)
	{
		int c = parentNode.getChildCount();
		for (int i = 0; i < c; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parentNode.getChildAt(i);
			File file = ((FileNode)node).getRealFile();
			// Directories become package nodes merged by name. A node without a real file (a mount
			// point's folder, a launcher) is taken as a directory named by its text, as in
			// addDirectory. Only files ending in .class, in any case, are added; other files are
			// skipped.
			if (file == null || file.isDirectory())
			{
				ClassTreeNode treeNode = addOrFindNode(file == null ? node.toString() : file.getName(), parentTreeNode, true, treeModel, dontGenerateEvents);
				mergeDirectory(node, treeNode, treeModel, dontGenerateEvents);
				
				// If this is an empty directory (no class files), remove it
				if (treeNode.getChildCount() == 0)
				{
					// The index is taken before removal so the event reports the old position. A
					// package node is dropped only when nothing from this or any earlier merge
					// sits below it.
					int index = parentTreeNode.getIndex(treeNode);
					parentTreeNode.remove(treeNode);
					if (!dontGenerateEvents)
						treeModel.nodesWereRemoved(parentTreeNode, new int[] { index }, new Object[] { treeNode });
				}
			}
			else
			{
				if (file.getName().toLowerCase().endsWith(".class")) 
				{
					addOrFindNode(stripClassSuffix(file.getName()), parentTreeNode, false, treeModel, dontGenerateEvents);
				}
			}
		}
	}
	
	private void addDirectory(DefaultMutableTreeNode parent, List iteratorItems, String currentPath)
	{
		int c = parent.getChildCount();
		for (int i = 0; i < c; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
			File file = ((FileNode)node).getRealFile();
			// A null real file adds no class, but the node's own name still extends the path for
			// its children.
			if (file != null && !file.isAbsolute() && relativeRoot != null)
				file = new File(relativeRoot, file.getPath());

			// If this is a class file, then add it to my iteratorItems list.
			if (file != null && !file.isDirectory() && file.getName().toLowerCase().endsWith(".class"))
				iteratorItems.add(new FindResult(this, file.getPath(), stripClassSuffix((currentPath.length() == 0 ? "" : currentPath + "/") + file.getName())));
			
			// Get the name of the directory and make a recursive call.
			String name = file != null ? file.getName() : node.toString();
			// Every child is recursed into; leaves have no children and return at once. Paths use
			// "/" with no leading slash, so Foo.class under node com is named from
			// "com/Foo.class".
			addDirectory(node, iteratorItems, (currentPath.length() == 0 ? "" : currentPath + "/") + name);
		}
	}
}
