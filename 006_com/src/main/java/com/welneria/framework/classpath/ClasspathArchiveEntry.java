/*
 * Classpath entry backed by a jar or zip archive. setFileName keeps one JarFile open for findClass
 * and readClassFile. iterator and mergeClassesIntoTree each open and close their own JarFile and
 * list every non-directory entry whose name ends in .class, ignoring case. Errors when opening the
 * archive are swallowed, so lookups return null and listings come back empty or partial.
 */
package com.welneria.framework.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

public class ClasspathArchiveEntry extends ClasspathFileEntry{

	private JarFile jarFile;
	
	public ClasspathArchiveEntry(){
		super();
	}

	public void setFileName(String fileName){
		super.setFileName(fileName);
		File file = getFile();
		if (file != null){
			try{
				// If opening fails, jarFile keeps its previous value, which is null unless a file
				// was set before.
				jarFile = new JarFile(file);
			}catch (IOException e){
			}
		}
	}
	
	public FindResult findClass(String className){

		File f = getFile();
		if (f == null) {
			return null;
		}

		if (jarFile == null) {
			return null;
		}

		// For example, com.x.Y becomes the entry com/x/Y.class, and the result path is the archive
		// path, an exclamation mark, then that entry.
		String entryName = className.replace('.', '/') + ".class";
		JarEntry jarEntry = jarFile.getJarEntry(entryName);
		if (jarEntry != null){
			return new FindResult(this, f.getPath() + "!" + entryName, className);
		}else{
			return null;
		}
	}
	
	public Iterator iterator(){

		File f = getFile();
		if (f == null) {
			return new LinkedList().iterator();
		}
		
		List ret = new LinkedList();
		
		try{
			// A separate handle from jarFile, closed in the finally below.
			JarFile jar = new JarFile(f);
			try{
			for (Enumeration e = jar.entries(); e.hasMoreElements(); ){
				JarEntry entry = (JarEntry) e.nextElement();
				if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".class")) {
					ret.add(new FindResult(this, entry.getName(), stripClassSuffix(entry.getName())));
				}
			}
			}finally{
				jar.close();
			}
		}catch (IOException e){
		}
		
		// An IOException partway through keeps the results gathered before it.
		return ret.iterator();
	}
	
	public ClassFile readClassFile(String className)
		throws IOException, InvalidByteCodeException{

		if (jarFile == null) {
			return null;
		}
		
		// className is used unchanged as the entry name, without the dot-to-slash conversion that
		// findClass applies.
		JarEntry jarEntry = jarFile.getJarEntry(className);
		if (jarEntry == null){
			return null;
		}

		InputStream is = jarFile.getInputStream(jarEntry);
		return ClassFileReader.readFromInputStream(is);
	}
	
	public void mergeClassesIntoTree(DefaultTreeModel model, boolean includePackageNodes){

		File f = getFile();
		if (f == null) {
			return;
		}

		try{
			JarFile jar = new JarFile(f);
			try{
			for (Enumeration e = jar.entries(); e.hasMoreElements(); ){
				JarEntry entry = (JarEntry) e.nextElement();
				if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".class")) {
					addEntry(stripClassSuffix(entry.getName()), model, includePackageNodes);
				}
			}
			}finally{
				jar.close();
			}
		}catch (IOException e){
		}
	}
	
	protected void finalize() throws Throwable{
		super.finalize();
		if (jarFile != null){
			jarFile.close();
		}
	}
	
	/**
	 * Normalizes backslashes, splits the path into segments and walks down from the root, flagging
	 * every segment but the last as a package; com/x/Y adds com and x as packages and Y as a
	 * class, each step continuing from the node addOrFindNode returns.
	 */
	private void addEntry(String entry, DefaultTreeModel model, boolean includePackageNodes){
		
		entry = entry.replace('\\', '/');
		String[] elements = entry.split("/");
		
		ClassTreeNode parentNode = (ClassTreeNode) model.getRoot();
		for (int i = 0; i < elements.length; i++) {
			parentNode = addOrFindNode(elements[i], parentNode, (i < (elements.length - 1)), model, includePackageNodes);
		}
	}
}
