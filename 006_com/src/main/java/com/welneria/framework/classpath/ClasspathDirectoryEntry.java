package com.welneria.framework.classpath;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Component for a directory of class files laid out by package.
 */
public class ClasspathDirectoryEntry extends ClasspathFileEntry{

	public ClasspathDirectoryEntry(){
		super();
	}

	public FindResult findClass(String className){
		File directory = getFile();
		if (directory == null){
			return null;
		}
		// For example, "a.b.C" or "a/b/C" becomes directory/a/b/C.class.
		File file = new File(directory, className.replace('.', '/').replace('/', File.separatorChar) + ".class");
		if (file.isFile()){
			return new FindResult(this, file.getPath(), className);
		}
		return null;
	}

	public Iterator iterator(){
		List ret = new LinkedList();
		File directory = getFile();
		if (directory != null){
			addClasses(directory, "", ret);
		}
		return ret.iterator();
	}

	private void addClasses(File directory, String packagePath, List ret){
		File[] files = sortedFiles(directory);
		for (int i = 0; i < files.length; i++){
			File file = files[i];
			String path = packagePath.length() == 0 ? file.getName() : packagePath + "/" + file.getName();
			if (file.isDirectory()){
				addClasses(file, path, ret);
			}else if (file.getName().toLowerCase().endsWith(".class")){
				ret.add(new FindResult(this, file.getPath(), stripClassSuffix(path)));
			}
		}
	}

	/**
	 * Takes the full path of a file below this directory (as held by the find results) or a path
	 * relative to it, such as "a/b/C.class".
	 */
	public ClassFile readClassFile(String fileName)
		throws IOException, InvalidByteCodeException{

		File file = new File(fileName);
		if (!file.isFile() && getFile() != null){
			file = new File(getFile(), fileName);
		}
		if (!file.isFile()){
			return null;
		}
		return ClassFileReader.readFromFile(file);
	}

	public void mergeClassesIntoTree(DefaultTreeModel model, boolean dontGenerateEvents){
		File directory = getFile();
		if (directory == null){
			return;
		}
		mergeDirectory(directory, (ClassTreeNode) model.getRoot(), model, dontGenerateEvents);
	}

	private void mergeDirectory(File directory, ClassTreeNode parentNode, DefaultTreeModel model, boolean dontGenerateEvents){
		File[] files = sortedFiles(directory);
		for (int i = 0; i < files.length; i++){
			File file = files[i];
			if (file.isDirectory()){
				if (containsClasses(file)){
					ClassTreeNode packageNode = addOrFindNode(file.getName(), parentNode, true, model, dontGenerateEvents);
					mergeDirectory(file, packageNode, model, dontGenerateEvents);
				}
			}else if (file.getName().toLowerCase().endsWith(".class")){
				addOrFindNode(stripClassSuffix(file.getName()), parentNode, false, model, dontGenerateEvents);
			}
		}
	}

	private static boolean containsClasses(File directory){
		File[] files = sortedFiles(directory);
		for (int i = 0; i < files.length; i++){
			if (files[i].isDirectory() ? containsClasses(files[i]) : files[i].getName().toLowerCase().endsWith(".class")){
				return true;
			}
		}
		return false;
	}

	private static File[] sortedFiles(File directory){
		File[] files = directory.listFiles();
		if (files == null){
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}
}
