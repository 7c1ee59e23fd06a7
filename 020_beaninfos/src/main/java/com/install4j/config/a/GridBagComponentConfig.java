package com.install4j.config.a;

import com.install4j.api.beans.Bean;
import com.install4j.config.ScreenConfig;

/**
 * The configuration of a form component laid out with grid bag settings on the form of a screen.
 */
public class GridBagComponentConfig extends FormComponentConfig {
    private final ScreenConfig screen;
    private final GridBagConfig gridBagConfig = new GridBagConfig();

    public GridBagComponentConfig(ScreenConfig screen, Bean bean) {
        super(bean);
        this.screen = screen;
    }

    public GridBagConfig getGridBagConfig() {
        return gridBagConfig;
    }
}
