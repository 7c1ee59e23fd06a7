package com.B.A.D;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Class source backed by a jar (or zip) file or by a class folder. Anonymous classes are left out.
 */
public class FileClassSource implements ClassSource {

	private final File file;
	private final List<ClassSourceListener> listeners = new ArrayList<ClassSourceListener>();
	private ZipFile zipFile;

	public FileClassSource(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public ClassEntry findEntry(String typeName) {
		String path = typeName.replace('.', '/') + ".class";
		if (file.isDirectory() ? new File(file, path).isFile() : zipEntry(path) != null) {
			return new ClassEntry(this, path, toClassName(path));
		}
		return null;
	}

	public ClassEntry[] getEntries(ClassFilter filter) {
		List<ClassEntry> result = new ArrayList<ClassEntry>();
		for (String path : listPaths()) {
			ClassEntry entry = new ClassEntry(this, path, toClassName(path));
			try {
				if (filter == null || filter.accept(entry)) {
					result.add(entry);
				}
			} catch (IOException e) {
				// an unreadable class is not listed
			}
		}
		return result.toArray(new ClassEntry[result.size()]);
	}

	public Iterator<ClassEntry> entryIterator() {
		return java.util.Arrays.asList(getEntries(null)).iterator();
	}

	public ClassFile loadClassFile(String className) throws IOException, InvalidByteCodeException {
		InputStream in;
		if (file.isDirectory()) {
			File classFile = new File(file, className);
			if (!classFile.isFile()) {
				return null;
			}
			in = new FileInputStream(classFile);
		} else {
			ZipEntry entry = zipEntry(className);
			if (entry == null) {
				return null;
			}
			in = zipFile.getInputStream(entry);
		}
		try {
			return ClassFileReader.readFromInputStream(in);
		} finally {
			in.close();
		}
	}

	public void addToTree(DefaultTreeModel model, boolean forceSync) {
		for (String path : listPaths()) {
			String[] names = path.substring(0, path.length() - ".class".length()).split("/");
			ClassTreeNode node = (ClassTreeNode) model.getRoot();
			for (int i = 0; i < names.length; i++) {
				boolean packageNode = i < names.length - 1;
				ClassTreeNode child = node.getChild(names[i], packageNode);
				if (child == null) {
					child = new ClassTreeNode(names[i], packageNode);
					int index = node.getInsertIndex(names[i], packageNode);
					if (forceSync) {
						node.insert(child, index);
					} else {
						model.insertNodeInto(child, node, index);
					}
				}
				node = child;
			}
		}
	}

	public void addListener(ClassSourceListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ClassSourceListener listener) {
		listeners.remove(listener);
	}

	public boolean equals(Object obj) {
		return obj instanceof FileClassSource && ((FileClassSource) obj).file.equals(file);
	}

	public int hashCode() {
		return file.hashCode();
	}

	private List<String> listPaths() {
		List<String> result = new ArrayList<String>();
		if (file.isDirectory()) {
			collect(file, "", result);
		} else if (openZip()) {
			for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (!entry.isDirectory() && isListed(entry.getName())) {
					result.add(entry.getName());
				}
			}
		}
		java.util.Collections.sort(result, new java.util.Comparator<String>() {
			public int compare(String a, String b) {
				return toClassName(a).compareTo(toClassName(b));
			}
		});
		return result;
	}

	private void collect(File dir, String prefix, List<String> result) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, prefix + child.getName() + "/", result);
			} else if (isListed(prefix + child.getName())) {
				result.add(prefix + child.getName());
			}
		}
	}

	/**
	 * Whether the class file of the given path is listed: anonymous classes and module-info are not.
	 */
	protected boolean isListed(String path) {
		if (!path.endsWith(".class") || path.endsWith("module-info.class")) {
			return false;
		}
		int dollar = path.lastIndexOf('$');
		return dollar < 0 || !Character.isDigit(path.charAt(dollar + 1));
	}

	private static String toClassName(String path) {
		return path.substring(0, path.length() - ".class".length()).replace('/', '.');
	}

	/**
	 * Open the jar on first use; false if it cannot be read.
	 */
	private synchronized boolean openZip() {
		if (zipFile == null) {
			try {
				zipFile = new ZipFile(file);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	private ZipEntry zipEntry(String path) {
		return openZip() ? zipFile.getEntry(path) : null;
	}
}
