package com.install4j.runtime.beans.actions.jdbc;

/**
 * The "Check JDBC connection" action; its properties are the ones its bean info describes.
 */
public class CheckJdbcConnectionAction extends AbstractJdbcAction {
    private boolean useCustomCheckSql;
    private String customCheckSql;

    public boolean isUseCustomCheckSql() {
        return useCustomCheckSql;
    }

    public void setUseCustomCheckSql(boolean useCustomCheckSql) {
        this.useCustomCheckSql = useCustomCheckSql;
    }

    public String getCustomCheckSql() {
        return customCheckSql;
    }

    public void setCustomCheckSql(String customCheckSql) {
        this.customCheckSql = customCheckSql;
    }
}
