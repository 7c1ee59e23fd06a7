package com.welneria.framework.classpath;

import java.io.File;

/**
 * A classpath entry that stands for one file or directory of the file system.
 */
public abstract class ClasspathFileEntry extends ClasspathEntry{

	private String fileName;

	public ClasspathFileEntry(){
	}

	public void setFileName(String fileName){
		this.fileName = fileName;
	}

	/**
	 * Null while no file name is set.
	 */
	public File getFile(){
		return fileName == null ? null : new File(fileName);
	}

	public boolean equals(Object o){
		if (this == o){
			return true;
		}
		if (o == null || o.getClass() != getClass()){
			return false;
		}
		String otherName = ((ClasspathFileEntry) o).fileName;
		return fileName == null ? otherName == null : fileName.equals(otherName);
	}

	public int hashCode(){
		return fileName == null ? 0 : fileName.hashCode();
	}
}
