package com.prinotor.tree;

/**
 * A class found in a class source: the source, where the class file lies in it and the binary
 * class name.
 */
public class ClassEntry
{

	private ClassSource source;
	private String path;
	private String className;


	public ClassEntry(ClassSource source, String path, String className)
	{
		this.source = source;
		this.path = path;
		this.className = className;
	}


	public ClassSource getSource()
	{
		return source;
	}


	public String getPath()
	{
		return path;
	}


	public String getClassName()
	{
		return className;
	}


	@Override
	public String toString()
	{
		return className;
	}
}
