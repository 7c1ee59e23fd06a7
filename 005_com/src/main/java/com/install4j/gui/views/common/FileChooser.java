/*
 * Callback that picks a file in response to a Swing action event.
 */
package com.install4j.gui.views.common;

import java.awt.event.ActionEvent;
import java.io.File;

public interface FileChooser {
  File chooseFile(ActionEvent event);
}
