package com.install4j.config.a;

import com.install4j.api.beans.Bean;
import com.install4j.config.i_2;

/**
 * The configuration of a form component laid out with grid bag settings on the form of a screen.
 */
public class t extends f {
    private final i_2 screen;
    private final n gridBagConfig = new n();

    public t(i_2 screen, Bean bean) {
        super(bean);
        this.screen = screen;
    }

    public n b() {
        return gridBagConfig;
    }
}
