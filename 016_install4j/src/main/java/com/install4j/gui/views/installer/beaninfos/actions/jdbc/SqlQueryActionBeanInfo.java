/*
 * Describes the SQL query action. After the shared connection properties it adds the query, the
 * first-row and zero-row options and the target variable name, all tagged with the "SQL execution"
 * category. validateBean runs the inherited driver class and URL checks, then checks the query and
 * the variable name.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.AutoRegisteredBeanInfo;
import com.install4j.runtime.beans.actions.jdbc.SqlQueryAction;

@AutoRegisteredBeanInfo
public class SqlQueryActionBeanInfo extends AbstractJdbcActionBeanInfo {

    private static final String PROPERTY_SQL_QUERY = "sqlQuery",
            PROPERTY_FIRST_ONLY = "firstOnly",
            PROPERTY_FAIL_IF_NOT_FOUND = "failIfNotFound",
            PROPERTY_VARIABLE_NAME = "variableName";

    /**
     * Display labels are kept as constants because other descriptions quote them, so renaming a
     * label here updates every cross-reference in the help texts.
     */
    private static final String SQL_QUERY_LABEL = "SQL query",
            TAKE_FIRST_ROW_LABEL = "Take first row only";

    public SqlQueryActionBeanInfo() {
        super("Execute SQL query", "Execute a single SQL query and store the result in an installer variable. " +
                "If only the first row is taken, the row  value is stored directly, " +
                "otherwise the variable will contain an instance of <tt>java.util.List</tt> with " +
                "the row values. If the query is for a single column, the row value is the " +
                "Java object representation of the return type, e.g. <tt>java.lang.String</tt> for " +
                "<tt>VARCHAR</tt> or <tt>java.lang.Long</tt> for <tt>INT</tt>.", SqlQueryAction.class);

        // The query description quotes TAKE_FIRST_ROW_LABEL so it names the first-row property by
        // its shown label; "multiline" is passed to create as an extra argument.
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_SQL_QUERY, getBeanClass(), SQL_QUERY_LABEL,
                "The SQL query. For example, <tt>select count(*) from customers</tt> will return a " +
                        "single row with a single column. To get the integer result directly in the installer variable, " +
                        "you also have to select the \"" + TAKE_FIRST_ROW_LABEL + "\" property, otherwise a <tt>List&lt;Object&gt;</Object></tt> with " +
                        "one element will be stored in the variable." +
                        "<p>For queries that return multiple rows, like <tt>select first_name, last_name from customer</tt>, " +
                        "each row is stored as an instance of <tt>List&lt;Object&gt;</tt>. If \"" + TAKE_FIRST_ROW_LABEL + "\" " +
                        "is selected, the variable will contain that list, otherwise it will contain " +
                        "an instance of <tt>List&lt;List&lt;Object&gt;&gt;</tt> with the entire table of the result set.",
                "multiline")));
        // The first-row and zero-row flags are independent properties; neither is tied to the
        // other through childOf or a visibility test.
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_FIRST_ONLY, getBeanClass(), TAKE_FIRST_ROW_LABEL,
                "If selected, the result will at most consist of a single row. If the result has only one column, the cell value will be stored directly in the " +
                        "installer variable, otherwise a <tt>List&lt;Object&gt;</Object></tt> with all column values will be stored. " +
                        "Also, if no row is returned, the installer variable will be set to <tt>null</tt>." +
                        "<p>If not selected, the result will be a  <tt>List&lt;Object&gt;</tt> for a single " +
                        "column and a <tt>List&lt;List&lt;Object&gt;&gt;</tt> for multiple columns.")));
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_FAIL_IF_NOT_FOUND, getBeanClass(), "Fail if zero rows returned",
                "If selected, and zero rows are returned, the action will fail, and the installer variable will not be changed.")));
        // The extra "variableName" argument is passed to create. The description quotes both
        // labels so users can find the properties it refers to.
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_VARIABLE_NAME, getBeanClass(), "Variable name for result",
                "The name of the variable that will be set with the result of the query as explained in " +
                        "the descriptions of the \"" + SQL_QUERY_LABEL + "\" and the \"" + TAKE_FIRST_ROW_LABEL +
                        "\" properties. Enter the variable without the installer prefix and the dollar sign.",
                "variableName")));
    }

    /**
     * A private helper of this class, separate from the base helper of the same name; it sets "SQL
     * execution", so every property added here lands in that category.
     */
    private Install4JPropertyDescriptor withConnectionCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("SQL execution");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Inherited checks run first, so the driver class and URL are checked before the query.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_SQL_QUERY, bean);
        // firstOnly and failIfNotFound are not checked; only the query and the variable name go
        // through checkNotEmpty.
        checkNotEmpty(PROPERTY_VARIABLE_NAME, bean);
    }
}
