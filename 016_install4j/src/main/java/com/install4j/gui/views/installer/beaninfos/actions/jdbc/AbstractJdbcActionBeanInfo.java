/*
 * Shared base for the JDBC action descriptors. Its constructor passes the fixed "JDBC" value where
 * the finish actions pass "Final options". It then registers five connection properties, each
 * tagged with the "Connection" property category, before the subclass constructor adds its own.
 * The additional-properties field gets an editor bound to JdbcPropertiesModel. validateBean checks
 * the driver class and URL, and subclasses call it first before checking their own fields.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helper.BeanInfoHelper;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.registry.EditorBinding;
import com.install4j.gui.views.installer.beaninfos.models.JdbcPropertiesModel;
import com.install4j.runtime.beans.actions.jdbc.AbstractJdbcAction;

public abstract class AbstractJdbcActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * PROPERTY_JDBC_PROPERTIES and PROPERTY_JDBC_PROPERTIES_KEY hold the same string; the first
     * names the property, and the second is the extra argument passed to create.
     */
    private static final String PROPERTY_JDBC_URL = "jdbcUrl",
            PROPERTY_USER = "user",
            PROPERTY_PASSWORD = "password",
            PROPERTY_JDBC_PROPERTIES = "jdbcProperties",
            PROPERTY_JDBC_PROPERTIES_KEY = "jdbcProperties",
            PROPERTY_DRIVER_CLASS_NAME = "driverClassName";

    /**
     * Protected, so only subclasses construct it. actionClass is bounded to AbstractJdbcAction, so
     * each JDBC descriptor describes a JDBC action.
     */
    protected AbstractJdbcActionBeanInfo(String name, String description, Class<? extends AbstractJdbcAction> actionClass) {
        super(name, description, "JDBC", true, false, null, actionClass);

        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_DRIVER_CLASS_NAME, getBeanClass(), "JDBC Driver class name",
                "The class name of the JDBC driver. The JDBC driver JAR file must be added to " +
                        "the \"Installer-&gt;Custom code &amp; Resources\" step.")));
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_JDBC_URL, getBeanClass(), "JDBC URL",
                "The JDBC URL that will be used to connect to the database. For example, to connect " +
                        "to a MySQL database named \"test\" and installed locally, the connection string is <tt>jdbc:mysql://localhost/test</tt>.")));
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_USER, getBeanClass(), "User",
                "The user name for connecting to the database. Can be empty if no user name is required.")));
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_PASSWORD, getBeanClass(), "Password",
                "The password for connecting to the database. Can be empty if no password is required.")));
        addPropertyDescriptor(withConnectionCategory(Install4JPropertyDescriptor.create(PROPERTY_JDBC_PROPERTIES, getBeanClass(), "Additional JDBC properties",
                "Additional properties for configuring the JDBC driver." +
                        "<p>Use the button on the right side to open a dialog for easy entry or enter a list of " +
                        "property definitions separated by semicolons like <tt>prop1=value1;prop2=value2</tt>. " +
                        BeanInfoHelper.listHint("property definitions"),
                PROPERTY_JDBC_PROPERTIES_KEY)));

        // Binds the jdbcProperties property to JdbcPropertiesModel through BeanInfoHelper,
        // matching the dialog button mentioned in the description above.
        BeanInfoHelper.registerEditor(new EditorBinding(PROPERTY_JDBC_PROPERTIES, JdbcPropertiesModel.class), this);
    }

    /**
     * Private, so same-named helpers in subclasses do not override it; those helpers set their own
     * category and affect only the descriptors they add.
     */
    private Install4JPropertyDescriptor withConnectionCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Connection");
        return descriptor;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // User and password are left unchecked because both may be empty. The driver class is
        // checked before the URL.
        checkNotEmpty(PROPERTY_DRIVER_CLASS_NAME, bean);
        checkNotEmpty(PROPERTY_JDBC_URL, bean);
    }
}
