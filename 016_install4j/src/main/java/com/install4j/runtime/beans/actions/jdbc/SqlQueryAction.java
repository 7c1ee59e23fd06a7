package com.install4j.runtime.beans.actions.jdbc;

/**
 * The "Execute SQL query" action; its properties are the ones its bean info describes.
 */
public class SqlQueryAction extends AbstractJdbcAction {
    private String sqlQuery;
    private boolean firstOnly;
    private boolean failIfNotFound;
    private String variableName;

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public boolean isFirstOnly() {
        return firstOnly;
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public boolean isFailIfNotFound() {
        return failIfNotFound;
    }

    public void setFailIfNotFound(boolean failIfNotFound) {
        this.failIfNotFound = failIfNotFound;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
