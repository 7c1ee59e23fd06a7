package com.B.A.D;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Lookups try sources in insertion order, and the first hit wins. The lists and listeners are not
 * synchronized.
 */
public class CompositeClassSource implements ClassSource {
	private List<ClassSource> sources = new ArrayList<ClassSource>();
	/**
	 * A live read-only view that reflects later add and remove calls.
	 */
	private List<ClassSource> sourcesView = Collections
			.unmodifiableList(sources);
	private Set<ClassSourceListener> listeners = new HashSet<ClassSourceListener>();

	/**
	 * If the source is not found in the list of sources, add it and notify the
	 * listeners, otherwise do nothing.
	 */
	public void add(ClassSource source) {
		// Sources equal to one already held are ignored, and no event fires for them.
		if (sources.contains(source))
			return;
		sources.add(source);
		fireChanged(false);
	}

	/**
	 * If the source is in the list of sources, remove it and notify the
	 * listeners, otherwise do nothing.
	 */
	public void remove(ClassSource source) {
		if (sources.remove(source))
			fireChanged(true);
	}

	/**
	 * Return an unmodifiable list.
	 */
	public List<ClassSource> getSources() {
		return sourcesView;
	}

	/**
	 * Return the first matching class entry found in the source list
	 */
	public ClassEntry findEntry(String typeName) {
		// Stays null when there are no sources or none knows the name.
		ClassEntry findEntry = null;
		for (ClassSource classSource : sources) {
			findEntry = classSource.findEntry(typeName);
			if (findEntry != null) {
				break;
			}
		}
		return findEntry;
	}

	/**
	 * Return all the class entries that pass the filter. Ordered by the
	 * underlying class sources.
	 */
	public ClassEntry[] getEntries(ClassFilter filter) {
		List<ClassEntry> result = new LinkedList<ClassEntry>();
		for (ClassSource classSource : sources) {
			// Duplicates across sources are kept; ClassSearchDialog drops repeated names itself.
			result.addAll(Arrays.asList(classSource.getEntries(filter)));
		}
		return result.toArray(new ClassEntry[result.size()]);
	}

	/**
	 * Return an iterator that appends the iterator from each of the sources.
	 */
	public Iterator<ClassEntry> entryIterator() {
		// Entries are copied eagerly, so the returned iterator does not see later changes to the
		// sources.
		List<ClassEntry> result = new LinkedList<ClassEntry>();
		for (ClassSource classSource : sources) {
			collect(result, classSource.entryIterator());
		}
		return result.iterator();
	}

	/**
	 * Return the first class file with the matching name found in the list of
	 * sources.
	 */
	public ClassFile loadClassFile(String className) throws IOException,
			InvalidByteCodeException {
		ClassFile classFile = null;
		for (ClassSource classSource : sources) {
			// An exception from one source stops the search; later sources are not tried.
			classFile = classSource.loadClassFile(className);
			if (classFile != null) {
				break;
			}
		}
		return classFile;
	}

	/**
	 * Have all of the sources add their nodes to the given tree model.
	 */
	public void addToTree(DefaultTreeModel model, boolean forceSync) {
		for (ClassSource classSource : sources) {
			classSource.addToTree(model, forceSync);
		}
	}

	public void addListener(ClassSourceListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ClassSourceListener listener) {
		listeners.remove(listener);
	}

	protected void fireChanged(boolean removal) {
		// Notification order is unspecified. A listener that adds or removes listeners during
		// sourceChanged causes a ConcurrentModificationException.
		ClassSourceEvent evt = new ClassSourceEvent(this, removal);
		for (ClassSourceListener classSourceListener : listeners) {
			classSourceListener.sourceChanged(evt);
		}
	}

	private void collect(List<ClassEntry> entries, Iterator<ClassEntry> it) {
		while (it.hasNext()) {
			entries.add(it.next());
		}
	}

	/**
	 * Two composites are equal when their lists hold equal sources in the same order.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CompositeClassSource))
			return false;
		return sources.equals(((CompositeClassSource) obj).sources);
	}
}
