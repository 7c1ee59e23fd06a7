package com.install4j.gui.views.installer.properties;

import com.install4j.config.styles.ConfigItem;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A card of a config step that shows the properties of the selected config item.
 */
public abstract class PropertiesPanel extends JPanel implements PropertyEditor {
    protected PropertiesPanel() {
        super(new BorderLayout());
    }

    /**
     * Shows the properties of the item again, after it was changed elsewhere.
     */
    public void refresh() {
        ConfigItem config = getShownConfig();
        if (config != null) {
            initBean(config);
        }
    }

    protected abstract ConfigItem getShownConfig();
}
