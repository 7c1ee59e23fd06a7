package com.prinotor.tree;

/**
 * Picks the classes that ClassSource.findClasses returns.
 */
public interface ClassFilter
{

	public boolean accept(ClassEntry entry);
}
