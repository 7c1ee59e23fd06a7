package com.install4j.gui.views.common;

/**
 * Told when the data it shows was changed by an editor it handed itself to.
 */
public interface Refreshable {

    void refresh();
}
