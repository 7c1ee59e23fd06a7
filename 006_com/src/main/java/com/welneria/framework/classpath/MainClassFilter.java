package com.welneria.framework.classpath;

import java.io.File;
import java.io.IOException;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Keeps only classes declaring main(String[]) returning void. For directory entries, the class
 * must also sit at the path its package implies.
 */
public class MainClassFilter implements ClassFilter
{
	public boolean isIncluded(FindResult result) throws IOException
	{
		ClassFile classFile;
		try
		{
			classFile = result.readClassFile();
		}
		catch (Exception e)
		{
			// Unreadable or malformed class files are excluded rather than reported.
			return false;
		}

		// If this file's descriptor can't be read, it's not in the list.
		if (classFile == null) return false;

		try
		{
			// If it doesn't have a main method, it's not in the list.
			if (classFile.getMethod("main", "([Ljava/lang/String;)V") == null) return false;
			
			// For directory entries, walk up the class name path and the file path in step.  Each level must have
			// the same name, and when the class name path runs out, the file must sit directly in the classpath
			// directory.
			if (result.getClasspathEntry() instanceof ClasspathDirectoryEntry)
			{
				// Only parents are compared, never the leaf names Foo and Foo.class. For example,
				// class com/x/Foo stored as /cp/com/x/Foo.class passes when the entry directory is
				// /cp.
				File className = new File(classFile.getThisClassName());
				File fileName = new File(result.getFileName());
				while (true)
				{
					// One of the paths has run out of parents.
					if (className.getParent() == null || fileName.getParent() == null)
					{
						// Valid only if the class name ran out first and the remaining file parent is the classpath
						// directory itself.
						File directory = ((ClasspathDirectoryEntry)result.getClasspathEntry()).getFile();					
						// File.equals compares path strings, so the directory and the file name
						// must be written in the same form.
						return className.getParent() == null && fileName.getParent() != null && fileName.getParentFile().equals(directory);
					}
					className = className.getParentFile();
					fileName = fileName.getParentFile();
					if (!className.getName().equals(fileName.getName()))
						return false;
				}
			}
			
			return true;
		}
		catch (InvalidByteCodeException e)
		{
			return false;
		}
	}
}
