/*
 * Abstract base for text-display screens. The constructor passes the fixed flags true and false to
 * SystemScreenBeanInfo, adds a variable name property, and lets InfoScreenHelper add the text
 * properties for the subject returned by getSubject(). Validation is delegated to InfoScreenHelper
 * unless a subclass overrides validateBean.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.support.InfoScreenHelper;
import com.install4j.runtime.beans.screens.InfoScreen;

public abstract class InfoScreenBeanInfo extends SystemScreenBeanInfo implements BeanValidator {

    private static final String variableNameName = "variableName";

    protected InfoScreenBeanInfo(String name, String description, String category, Integer sortKey, Class<? extends InfoScreen> screenClass) {
        super(name, description, category, true, false, sortKey, (Class)screenClass);

        // The stored variable is typed as String, and the descriptor gets an explicit sort key of
        // 1000.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(variableNameName, getBeanClass(), "Variable name", "Optionally, you can save the actually displayed text to a variable." +
                " Enter the variable name without the installer prefix and the dollar sign. This is useful if you have a localized license text and want" +
                " to save the actually displayed text with a \"Write text to a file\" action later on.", "variableName").setVariableValueClass(String.class).setSortKey(1000));
        
        // getSubject() is called here during construction, so subclass overrides run before their
        // own fields are initialised and must return constants.
        InfoScreenHelper.initBean(this, getSubject(), null);
    }

    /**
     * Subject word handed to InfoScreenHelper; CustomizableInfoScreenBeanInfo and
     * DefaultInfoScreenBeanInfo both return "text".
     */
    protected abstract String getSubject();

    public void validateBean(Bean bean) throws BeanValidationException {
        InfoScreenHelper.validateBean(bean, this);
    }

}
