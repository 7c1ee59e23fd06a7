package com.B.A.D;

import java.io.IOException;

import org.gjt.jclasslib.structures.ClassFile;

/**
 * One criterion of a ClassSearchFilter, checked against a class and each of its superclasses.
 */
public interface ClassMatcher {

	public boolean matches(ClassFile classFile, ClassSource classSource) throws IOException;
}
