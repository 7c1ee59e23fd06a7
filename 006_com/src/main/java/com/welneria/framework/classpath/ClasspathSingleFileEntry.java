/*
 * Classpath entry for a single class file whose class name is read from the file itself. Every
 * lookup or listing parses the file again through getThisClassName. Parse or I/O errors in
 * findClass, iterator and mergeClassesIntoTree are swallowed, giving null, an empty listing or no
 * change to the tree.
 */
package com.welneria.framework.classpath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public class ClasspathSingleFileEntry extends ClasspathFileEntry{

	public ClasspathSingleFileEntry(){
		super();
	}

	public FindResult findClass(String className){

		File file = getFile();
		if (file == null) {
			return null;
		}
		
		try{
			if (getThisClassName().equals(className)){
				return new FindResult(this, file.getPath(), className);
			}
		}catch (Exception e){
		}
		
		return null;
	}
	
	private String getThisClassName() 
			throws InvalidByteCodeException, IOException{
		// Converts the internal name to dotted form, e.g. com/x/Y becomes com.x.Y.
		return ClassFileReader.readFromFile(getFile()).getThisClassName().replace('/', '.');
	}
	
	public Iterator iterator(){
		List ret = new ArrayList();
		try{
			// At most one result; a missing file or a parse error leaves the list empty.
			ret.add(new FindResult(this, getFile().getPath(), getThisClassName()));
		}catch (Exception e){
		}
		return ret.iterator();
	}
	
	public ClassFile readClassFile(String fileName)
		throws IOException, InvalidByteCodeException{

		// Matches when the argument names the same path as this entry's file, by File.equals.
		if (new File(fileName).equals(getFile())){
			return ClassFileReader.readFromFile(getFile());
		}

		return null;
	}
	
	public void mergeClassesIntoTree(DefaultTreeModel model, boolean includePackageNodes){
		
		try{
			// For a.b.C, a and b are added as package nodes and C as the class node beneath them.
			String[] elements = getThisClassName().split("\\.");
			ClassTreeNode parentNode = (ClassTreeNode) model.getRoot();
			for (int i = 0; i < elements.length; i++) {
				parentNode = addOrFindNode(elements[i], parentNode, (i < (elements.length - 1)), model, includePackageNodes);
			}
		}catch (Exception e){
		}
	}
	
}
