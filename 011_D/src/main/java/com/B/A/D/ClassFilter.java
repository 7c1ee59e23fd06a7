package com.B.A.D;

import java.io.IOException;

/**
 * Decides which entries of a class source are listed.
 */
public interface ClassFilter {

	public boolean accept(ClassEntry classEntry) throws IOException;
}
