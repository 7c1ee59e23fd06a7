/*
 * Lets classpath tree nodes report the file behind them.
 */
package com.welneria.framework.classpath;

import java.io.File;

public interface FileNode
{
	/**
	 * Null means no real file, so ClasspathTreeNodeEntry treats the node as a directory named by
	 * its text.
	 */
	public File getRealFile();
}
