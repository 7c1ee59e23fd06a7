/*
 * Accepts a class entry only when its class file loads, one of the matchers accepts the class or
 * one of its superclasses found in the dialog's source, the entry reports itself acceptable, and
 * the abstract flag is clear. A failure to load the class file, or an IOException during the
 * checks, rejects the entry instead of propagating.
 */
package com.B.A.D;

import java.io.IOException;
import java.util.List;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Reusable filter that filters for a specific set of appropriate classes.
 * 
 */
public class ClassSearchFilter implements ClassFilter {

	private List<? extends ClassMatcher> matchers;
	private ClassSearchDialog dialog;

	public ClassSearchFilter(ClassSearchDialog dialog,
			List<? extends ClassMatcher> matchers) {
		this.matchers = matchers;
		this.dialog = dialog;
	}

	public boolean accept(ClassEntry classEntry) throws IOException {
		ClassFile classFile;
		try {
			classFile = classEntry.getClassFile();
		} catch (Exception e2) {
			return false;
		}
		try {
			// The && operators stop at the first false result, so isAcceptable and the abstract
			// check run only for classes that matched.
			return matchesOrInherits(classFile) && classEntry.isAcceptable()
					&& isNotAbstract(classFile);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
	}

	private boolean isNotAbstract(ClassFile classFile) {
		// 0x400 is ACC_ABSTRACT
		return (classFile.getAccessFlags() & 0x400) == 0;
	}

	private boolean matchesOrInherits(ClassFile classFile) throws IOException {
		if (classFile == null) {
			return false;
		}
		// Read from the dialog on every call, so the filter uses whatever source the dialog's
		// current search set.
		ClassSource classSource = dialog.getClassSource();
		for (ClassMatcher matcher : matchers) {
			if (matcher.matches(classFile, classSource)) {
				return true;
			}
		}
		try {
			String superclassName = classFile.getSuperClassName();
			// skip the core classes
			if (superclassName.startsWith("java/")
					|| superclassName.startsWith("javax/")) {
				return false;
			}
			ClassEntry superclassEntry = dialog.getClassSource().findEntry(
					superclassName);
			if (superclassEntry == null) {
				return false;
			} else {
				return matchesOrInherits(superclassEntry.getClassSource()
						.loadClassFile(superclassName + ".class"));
			}
		} catch (InvalidByteCodeException e) {
			return false;
		}
	}
}
