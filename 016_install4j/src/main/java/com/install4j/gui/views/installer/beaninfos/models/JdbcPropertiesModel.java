package com.install4j.gui.views.installer.beaninfos.models;

/**
 * Edit dialog model of the additional JDBC properties of the JDBC actions.
 */
public class JdbcPropertiesModel extends KeyValuePairsModel {
    public JdbcPropertiesModel() {
        super("Property", "Value");
    }
}
