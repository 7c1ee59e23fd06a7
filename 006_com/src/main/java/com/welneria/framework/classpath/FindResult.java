package com.welneria.framework.classpath;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/*
 * This class represents a class found in a classpath entry.  It knows the classpath entry it came from, the filename,
 * and the classname.  Its string form is the class's name, without details associated with its filesystem origin.
 */
public class FindResult
{
	private ClasspathEntry classpathEntry;
	private String fileName;
	private String className;
	
	public FindResult(ClasspathEntry classpathEntry, String fileName, String className)
	{
		this.classpathEntry = classpathEntry;
		this.fileName = fileName;
		// Both separators become dots, so a/b\C and a.b.C give the same class name.
		this.className = className.replace('/', '.').replace('\\', '.');
	}
	
	public ClasspathEntry getClasspathEntry()
	{
		return classpathEntry;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	
	public String getClassName()
	{
		return className;
	}
	
	public ClassFile readClassFile() throws IOException, InvalidByteCodeException
	{
		return classpathEntry.readClassFile(fileName);
	}
	
	public String toString()
	{
		return getClassName();
	}
	
	/**
	 * Does getClassName() have a path in it that matches the directory tree in readClassFile().getThisClassName()?
	 */
	public boolean isInProperDirectory()
	{
		try
		{
			// For example "com.x.Foo" matches a class whose own name is "com/x/Foo". Any read or
			// parse failure counts as false.
			return getPathComponents(getClassName()).equals(getPathComponents(readClassFile().getThisClassName()));
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Gets the path components for the specified name.  For example, "a/b/c" or "a.b.c" becomes a list containing
	 * exactly a, b and c.
	 */
	private List getPathComponents(String file)
	{
		return new LinkedList(Arrays.asList(file.replace('.', '/').split("/")));
	}
}
