package com.B.A.D;

import java.io.IOException;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * A class found in a class source: the path of its class file in the source (com/foo/Bar.class)
 * and its class name (com.foo.Bar), which is what lists show.
 */
public class ClassEntry {

	private final ClassSource classSource;
	private final String path;
	private final String className;

	public ClassEntry(ClassSource classSource, String path, String className) {
		this.classSource = classSource;
		this.path = path;
		this.className = className;
	}

	public ClassSource getClassSource() {
		return classSource;
	}

	/**
	 * Return the path of the class file in its source, e.g. com/foo/Bar.class.
	 */
	public String getPath() {
		return path;
	}

	public String getClassName() {
		return className;
	}

	public ClassFile getClassFile() throws IOException, InvalidByteCodeException {
		return classSource.loadClassFile(path);
	}

	/**
	 * A class can be chosen if it is public.
	 */
	public boolean isAcceptable() throws IOException {
		try {
			ClassFile classFile = getClassFile();
			return classFile != null && (classFile.getAccessFlags() & 0x0001) != 0;
		} catch (InvalidByteCodeException e) {
			return false;
		}
	}

	public String toString() {
		return className;
	}
}
