/*
 * Describes the multi-line text area form component on top of TextComponentBeanInfo. After the
 * shared text properties, it adds columns, rows, line wrapping, word wrapping and label-font
 * properties, all in the "Text area" category that getCategoryName returns. Validation extends the
 * base variable check with a rule that rows must be at least one.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.TextAreaComponent;

public class TextAreaComponentBeanInfo extends TextComponentBeanInfo {
    private static final Class textAreaBeanClass = TextAreaComponent.class;

    private static final String columnsPropertyName = "columns";
    private static final String rowsPropertyName = "rows";
    private static final String lineWrapPropertyName = "lineWrap";
    private static final String wrapWordStylePropertyName = "wrapWordStyle";
    private static final String useLabelFontPropertyName = "useLabelFont";

    public TextAreaComponentBeanInfo() {
        super("Text area", "A text area with an optional leading label. The user input is saved to a variable.", null, textAreaBeanClass);

        // A columns value of zero lets the area fill the horizontal space; rows has no such zero
        // case and is checked in validateBean.
        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(columnsPropertyName, getBeanClass(), "Text field columns", "The width of the text field, " +
                "expressed as a multiple of the width of the character 'm'. If zero, the text field will fill the entire horizontal space.")));

        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(rowsPropertyName, getBeanClass(), "Text field rows", "The height of the text field, " +
                "expressed as a multiple of line heights. Must be greater than zero.")));

        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(lineWrapPropertyName, getBeanClass(), "Wrap lines",
                "If set, lines will wrap at the end of the text field. Otherwise a horizontal scroll bar will be show when needed.")));

        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(wrapWordStylePropertyName, getBeanClass(),
                "Wrap entire words", "This property is only relevant when lines are wrapped. If set, lines will wrap on word boundaries if possible.")));

        addPropertyDescriptor(applyTextCategory(Install4JPropertyDescriptor.create(useLabelFontPropertyName, getBeanClass(),
                "Use label font", "If set, the default label font is used and other font settings are ignored.")));
    }

    /**
     * Runs during the superclass constructor, so it returns a literal. The same name, lower-cased
     * to "text area", is also handed to the input verifier descriptor.
     */
    @Override
    protected String getCategoryName() {
        return "Text area";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The base variable check runs first, so its errors are reported before the rows rule.
        super.validateBean(bean);
        // Looks up the value through the rows descriptor added in the constructor and unboxes the
        // Integer into an int.
        int rows = (Integer)getPropertyValue(findPropertyDescriptor(rowsPropertyName), bean);
        // For example, 0 or -3 is rejected and 1 passes. The exception carries rowsPropertyName so
        // the error is tied to that property.
        if (rows <=0 ) {
            throw new BeanValidationException("The number of rows must be greater than zero.", rowsPropertyName);
        }
    }
}
