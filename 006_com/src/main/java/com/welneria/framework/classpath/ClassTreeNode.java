/*
 * Tree node with a class or package name as its user object; the no-argument constructor leaves
 * packageNode false.
 */
package com.welneria.framework.classpath;

import javax.swing.tree.DefaultMutableTreeNode;

public class ClassTreeNode extends DefaultMutableTreeNode{

	private boolean packageNode;
	
	public ClassTreeNode(){
		super();
	}
	
	public ClassTreeNode(String name, boolean packageNode){
		super(name);
		this.packageNode = packageNode;
	}

	public boolean isPackageNode(){
		return packageNode;
	}
	
}
