/*
 * Declares a visit callback for any object plus a completion query.
 */
package com.welneria.framework.util;

public interface Visitor
{
	public void visit(Object obj);
	
	public boolean isDone();
}
