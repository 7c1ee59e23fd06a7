package com.install4j.gui.views.jdkselect;

import com.melmedor.config.ConfigProvider;

/**
 * Edits the location of a directory of JMOD files.
 */
public class JmodDirectoryPanel extends JmodPanel {
    public JmodDirectoryPanel(ConfigProvider configProvider) {
        super(true);
    }
}
