/*
 * Bean info for the integer text field. It adds minimum-digit, maximum-digit and grouping
 * descriptors under "Format", then the shared allow-invalid descriptor, and declares
 * java.lang.Long as the stored value type.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.formcomponents.IntegerTextfieldComponent;

public class IntegerTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    private static final Class beanClass = IntegerTextfieldComponent.class;
    private static final String minimumDigitsProperty = "minimumDigits";
    private static final String maximumDigitsProperty = "maximumDigits";
    private static final String useGroupingProperty = "useGrouping";

    public IntegerTextfieldComponentBeanInfo() {
        super("Text field with integer format", "A text field with an optional leading label and an integer format. The user input is saved to a variable with type java.lang.Long.", null, beanClass);

        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(minimumDigitsProperty, getBeanClass(), "Minimum number of digits", "The minimum number of digits that are acceptable for user input.")));
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(maximumDigitsProperty, getBeanClass(), "Maximum number of digits", "The maximum number of digits that are acceptable for user input. If zero, there is on limit.")));
        addPropertyDescriptor(setFormatCategory(Install4JPropertyDescriptor.create(useGroupingProperty, getBeanClass(), "Use grouping separator", "If set, a locale-dependent grouping separator is displayed.")));
        // Called after the three format descriptors, so allow-invalid is registered last; its help
        // text uses this bean info's lowercased category name.
        addAllowsInvalidDescriptor();
    }

    @Override
    protected String getValueClassName() {
        // Matches the java.lang.Long named in the constructor's description; the inherited
        // variable description reads "The type of the variable value is java.lang.Long."
        return Long.class.getName();
    }
}
