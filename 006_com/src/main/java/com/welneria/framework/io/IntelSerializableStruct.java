/*
 * Lets a structure write its own fields through the little-endian methods of IntelOutputStream.
 */
package com.welneria.framework.io;

import java.io.IOException;

public interface IntelSerializableStruct
{
    public void write(IntelOutputStream out) throws IOException;
}
