package com.welneria.framework.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters file system to only display the file denoted by the
 * file name provided to the constructor as well as directories.
 *
 */
public class SpecificFileFilter extends FileFilter {
	private String fileName;
	
	public SpecificFileFilter(String fileName) {
		this.fileName = fileName;
	}
	
	/** Returns true for directories and file objects
	 * with the name originally provided in the constructor.
	 * 
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}

		// An exact, case-sensitive name match in any directory: "build.xml" matches but
		// "Build.xml" does not. A null name rejects every file.
		return f.getName().equals(fileName);
	}

	/** Returns the file name, of which only files with that name
	 * (not so much path) are accepted.
	 * 
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() {
		return fileName;
	}
}
