/*
 * Keeps classpath components in insertion order and answers each ClasspathComponent call by
 * delegating to them. A single-class lookup stops at the first component that returns a non-null
 * result. findClasses, iterator and mergeClassesIntoTree combine the output of every component.
 * Adding or removing a component notifies the registered listeners with an event flagged as a
 * removal or not.
 */
package com.welneria.framework.classpath;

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
 * A container for multiple classpath components.
 */
public class ClasspathContainer implements ClasspathComponent{

	private List components =  new ArrayList();
	/**
	 * Read-only view of components, so callers see later changes but cannot modify the list.
	 */
	private List externalComponents = Collections.unmodifiableList(components);
	/**
	 * A set, so registering the same listener twice has no extra effect; the order of notification
	 * is unspecified.
	 */
	private Set listeners =  new HashSet();
	
	public ClasspathContainer(){
	}

	public void addComponent(ClasspathComponent c){
		// Duplicates, judged by equals, are ignored and fire no event.
		if (components.contains(c)){
			return;
		}
		components.add(c);
		fireClasspathChanged(false);
	}
	
	public void removeComponent(ClasspathComponent c){
		// Fires only if the component was present.
		if (components.remove(c)){
			fireClasspathChanged(true);
		}
	}

	public List getComponents(){
		return externalComponents;
	}
	
	/**
	 * Components added earlier shadow later ones; returns null when no component has the class.
	 */
	public FindResult findClass(String className){
		FindResult findResult = null;
		for (Iterator i = components.iterator(); i.hasNext(); ){
			ClasspathComponent component = (ClasspathComponent) i.next();
			findResult = component.findClass(className);
			if (findResult != null){
				break;
			}
		}
		return findResult;
	}
	
	public FindResult[] findClasses(ClassFilter filter){

		List resultList = new LinkedList();

		for (Iterator i = components.iterator(); i.hasNext(); ){
			ClasspathComponent component = (ClasspathComponent) i.next();
			
			FindResult[] subResults = component.findClasses(filter);
			// Results are joined in component order with no deduplication.
			resultList.addAll(Arrays.asList(subResults));
		}

		FindResult[] resultArray = new FindResult[resultList.size()];
		resultList.toArray(resultArray);
		return resultArray;
	}
	
	public Iterator iterator(){
		List ret = new LinkedList();
		for (Iterator i = components.iterator(); i.hasNext(); ){
			ClasspathComponent component = (ClasspathComponent) i.next();
			addAll(ret , component.iterator());
		}
		return ret.iterator();
	}
	
	private void addAll(List ret, Iterator iterator){
		while (iterator.hasNext()){
			ret.add(iterator.next());
		}
	}
	
	public ClassFile readClassFile(String className) 
		throws IOException, InvalidByteCodeException{

		ClassFile retClassFile = null;
		for (Iterator i = components.iterator(); i.hasNext(); ){
			ClasspathComponent component = (ClasspathComponent) i.next();
			retClassFile = component.readClassFile(className);
			if (retClassFile != null){
				break;
			}
		}
		return retClassFile;
	}
	
	public void mergeClassesIntoTree(DefaultTreeModel model, boolean includePackageNodes){
		for (Iterator i = components.iterator(); i.hasNext(); ){
			ClasspathComponent component = (ClasspathComponent) i.next();
			component.mergeClassesIntoTree(model, includePackageNodes);
		}
	}

	public void addClasspathChangeListener(ClasspathChangeListener classpathChangeListener){
		listeners.add(classpathChangeListener);
	}
	
	public void removeClasspathChangeListener(ClasspathChangeListener classpathChangeListener){
		listeners.remove(classpathChangeListener);
	}
	
	protected void fireClasspathChanged(boolean removal){
		ClasspathChangeEvent event = new ClasspathChangeEvent(this, removal);
		// Listeners run on the calling thread while the set is iterated, so a listener must not
		// add or remove listeners during its callback.
		for (Iterator i = listeners.iterator(); i.hasNext(); ){
			ClasspathChangeListener listener = (ClasspathChangeListener) i.next();
			listener.classpathChanged(event);
		}
	}
	
}
