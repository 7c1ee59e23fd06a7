package com.welneria.framework.event;

/**
 * Told when the data an editor shows has been changed.
 */
public interface ModificationListener {

    void modified();
}
