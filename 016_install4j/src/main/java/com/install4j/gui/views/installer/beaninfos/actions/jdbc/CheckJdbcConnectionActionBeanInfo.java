/*
 * Adds the connection-check action on top of the shared JDBC descriptor. Two properties let the
 * user replace the default check query, and validation extends the inherited driver and URL checks
 * with a conditional check on that query.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.config.model.FailureStrategy;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.runtime.beans.actions.jdbc.CheckJdbcConnectionAction;

@AutoRegisteredBeanInfo
public class CheckJdbcConnectionActionBeanInfo extends AbstractJdbcActionBeanInfo {

    private static final String PROPERTY_USE_CUSTOM_CHECK_SQL = "useCustomCheckSql",
        PROPERTY_CUSTOM_CHECK_SQL = "customCheckSql";

    public CheckJdbcConnectionActionBeanInfo() {
        // The description embeds FailureStrategy.RETURN_TO_SCREEN by string concatenation, so its
        // text follows that constant's string form.
        super("Check JDBC connection", "Check if a connection can be made to the configured JDBC database. " +
                "If no connection can be made, the action will fail. If the action is attached to a " +
                "form screen that queries a database location, set its \"Error message\" property to " +
                "an appropriate error message and the \"Failure strategy\" property to " +
                "\"" + FailureStrategy.RETURN_TO_SCREEN + "\".",
                CheckJdbcConnectionAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_USE_CUSTOM_CHECK_SQL, getBeanClass(), "Use a custom SQL query",
                "By default, the action executes \"select 1 from dual\" for Oracle databases and \"select 1\" for other " +
                        "database. If you would like to use another statement, select this property."));
        // childOf makes customCheckSql a child of the useCustomCheckSql property.
        addPropertyDescriptor(BeanInfoHelper.childOf(PROPERTY_USE_CUSTOM_CHECK_SQL,
                Install4JPropertyDescriptor.create(PROPERTY_CUSTOM_CHECK_SQL, getBeanClass(), "Custom SQL query",
                "An SQL query that returns at least one row. If the statement fails or of it returns zero rows, " +
                "the action will fail.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Runs the inherited driver class and URL checks first.
        super.validateBean(bean);
        // The cast assumes the bean is a CheckJdbcConnectionAction; any other bean type throws
        // ClassCastException.
        CheckJdbcConnectionAction action = (CheckJdbcConnectionAction) bean;
        // Example: with the flag set and customCheckSql empty, checkNotEmpty is called for it;
        // with the flag clear, the query is not checked at all.
        if (action.isUseCustomCheckSql()) {
            checkNotEmpty(PROPERTY_CUSTOM_CHECK_SQL, bean);
        }
    }
}
