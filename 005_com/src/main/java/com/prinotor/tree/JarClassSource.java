/*
 * Class source backed by a single jar file. setPath keeps one open JarFile, which findClass and
 * readClassFile use, while listClasses and populateTree open the jar afresh and close it when
 * done. findClass names entries "jarPath!entry", and readClassFile accepts that form or a bare
 * entry name. populateTree splits each class name on slashes and adds package nodes and a final
 * class node through findOrAddNode.
 */
package com.prinotor.tree;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public class JarClassSource extends AbstractClassSource
{

	private JarFile jarFile;


	@Override
	public void setPath(String path)
	{
		// Any previously open jar is closed first. If the file is null or cannot be opened,
		// jarFile stays null, and findClass and readClassFile then return null.
		super.setPath(path);
		if (null != jarFile)
		{
			try
			{
				jarFile.close();
			} catch (IOException e)
			{
				// ignored
			}
			jarFile = null;
		}
		File file = getFile();
		if (null != file)
		{
			try
			{
				jarFile = new JarFile(file);
			} catch (IOException e)
			{
				// ignored
			}
		}
	}


	/**
	 * @see ClassSource#findClass(String)
	 */
	public ClassEntry findClass(String binaryClassName)
	{
		File file = getFile();
		if (null == file)
		{
			return null;
		}
		if (null == jarFile)
		{
			return null;
		}
		// For example, "com.foo.Bar" is looked up as "com/foo/Bar.class".
		String slashName = binaryClassName.replace('.', '/') + ".class";
		if (jarFile.getJarEntry(slashName) != null)
		{
			return new ClassEntry(this, file.getPath() + "!" + slashName, binaryClassName);
		} else
		{
			return null;
		}
	}


	/**
	 * @see ClassSource#listClasses()
	 */
	public Iterator<ClassEntry> listClasses()
	{
		File file = getFile();
		if (null == file)
		{
			return null;
		}
		// Returns null only when no file is set; if opening or reading fails, the iterator covers
		// whatever was collected, possibly nothing.
		java.util.List<ClassEntry> result = new LinkedList<ClassEntry>();
		try
		{
			JarFile jar = new JarFile(file);
			try
			{
				for (Enumeration<?> e = jar.entries(); e.hasMoreElements(); )
				{
					JarEntry entry = (JarEntry) e.nextElement();
					// Directories are skipped, and the ".class" suffix is matched
					// case-insensitively.
					if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".class"))
					{
						result.add(new ClassEntry(this, entry.getName(), toClassName(entry.getName())));
					}
				}
			} finally
			{
				jar.close();
			}
		} catch (IOException ex)
		{
			// ignored
		}
		return result.iterator();
	}

	/**
	 * @see ClassSource#readClassFile(String)
	 */
	public ClassFile readClassFile(String name) throws IOException, InvalidByteCodeException
	{
		if (null == name)
		{
			return null;
		}
		// strip the jar path in front of the '!' marker
		int p = name.indexOf('!');
		if (p > -1)
		{
			name = name.substring(p + 1);
		}
		if (null == jarFile)
		{
			return null;
		}
		JarEntry jarEntry = jarFile.getJarEntry(name);
		if (null == jarEntry)
		{
			return null;
		}
		// A missing jar or entry yields null rather than an exception; only reading or parsing the
		// entry stream can throw.
		return ClassFileReader.readFromInputStream(jarFile.getInputStream(jarEntry));
	}


	public void populateTree(DefaultTreeModel model, boolean reload)
	{
		File file = getFile();
		if (null == file)
		{
			return;
		}
		try
		{
			JarFile jar = new JarFile(file);
			try
			{
				for (Enumeration<?> e = jar.entries(); e.hasMoreElements(); )
				{
					JarEntry entry = (JarEntry) e.nextElement();
					if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".class"))
					{
						// An IOException stops the scan silently, which can leave the model partly
						// filled.
						addToTree(toClassName(entry.getName()), model, reload);
					}
				}
			} finally
			{
				jar.close();
			}
		} catch (IOException ex)
		{
			// ignore
		}
	}


	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Closes the jar that setPath kept open.
		if (null != jarFile)
		{
			jarFile.close();
		}
	}


	private void addToTree(String name, DefaultTreeModel model, boolean reload)
	{
		// Backslashes are normalised to slashes, and every segment except the last is added as a
		// package. For example, com/foo/Bar gives package nodes com and foo and a class node Bar.
		String[] nodes = name.replace('\\', '/').split("/");
		ClassTreeNode lastNode;
		ClassTreeNode node = (ClassTreeNode) model.getRoot();
		for (int i = 0; i < nodes.length; i++)
		{
			lastNode = node;
			node = findOrAddNode(nodes[i], lastNode, i < nodes.length - 1, model, reload);
		}
	}

}
