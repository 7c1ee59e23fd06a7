package com.install4j.config.a;

import com.install4j.api.beans.Bean;

/**
 * The configuration of a form component on a form: the form component bean it sets up.
 */
public class FormComponentConfig {
    private final Bean bean;

    public FormComponentConfig(Bean bean) {
        this.bean = bean;
    }

    public Bean getBean() {
        return bean;
    }
}
