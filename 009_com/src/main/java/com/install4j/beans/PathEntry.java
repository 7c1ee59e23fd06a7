package com.install4j.beans;

import com.framework.config.ConfigContext;
import com.install4j.config.beans.SelectionList;

/**
 * A list of paths of the distribution tree that is saved under the element its subclass names.
 */
public abstract class PathEntry extends SelectionList {

    protected PathEntry(final ConfigContext context) {
        super(context);
    }
}
