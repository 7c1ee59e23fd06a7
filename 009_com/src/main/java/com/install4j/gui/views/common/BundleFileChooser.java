/*
 * Lets a view ask the user to pick a file when an action event fires.
 */
package com.install4j.gui.views.common;

import java.awt.event.ActionEvent;
import java.io.File;

public interface BundleFileChooser {
    public File browse(ActionEvent e);
}
