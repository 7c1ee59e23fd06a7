package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.util.List;

/**
 * Implemented by a bean info whose beans must stand at a certain place in a sequence of screens or
 * actions.
 */
public interface SequenceValidator {
    /**
     * The index at which a new bean is inserted into the sequence, or -1 for the end.
     */
    int getInsertIndex(Bean newBean, List sequence);

    /**
     * True if the bean in question may not be passed when the other bean is moved.
     */
    boolean isBarrier(Bean beanInQuestion, Bean beanToPlace);
}
