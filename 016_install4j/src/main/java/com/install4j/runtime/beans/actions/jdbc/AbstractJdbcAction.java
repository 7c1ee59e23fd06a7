package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

import java.util.LinkedHashMap;

/**
 * Base of the actions that connect to a database through JDBC; its properties are the connection
 * settings that its bean info describes. Additional JDBC properties are a map of names to values.
 */
public abstract class AbstractJdbcAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String driverClassName;
    private String jdbcUrl;
    private String user;
    private String password;
    private LinkedHashMap<String, String> jdbcProperties = new LinkedHashMap<String, String>();

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public LinkedHashMap<String, String> getJdbcProperties() {
        return jdbcProperties;
    }

    public void setJdbcProperties(LinkedHashMap<String, String> jdbcProperties) {
        this.jdbcProperties = jdbcProperties;
    }
}
