package com.install4j.gui.views.installer.beaninfos.models.map;

import com.install4j.gui.views.installer.beaninfos.models.KeyValuePairsModel;

/**
 * Edit dialog customizer for a map property of strings: one row per value with the text shown for
 * it.
 */
public class DefaultEnumModel extends KeyValuePairsModel {
    public DefaultEnumModel() {
        super("Value", "Display text");
    }
}
