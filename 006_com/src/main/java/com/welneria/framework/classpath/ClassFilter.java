package com.welneria.framework.classpath;

import java.io.IOException;

/**
 * A filter for collecting classes in the container classpath.
 */
public interface ClassFilter{

	/**
	 * Determines if given class satisfies the filter. This is called for each class being iterated on.
	 * @param result find result of the class to check
	 * @return true if given class satisfies the filter. False otherwise.
	 */
	boolean isIncluded(FindResult result) throws IOException;
	
}
