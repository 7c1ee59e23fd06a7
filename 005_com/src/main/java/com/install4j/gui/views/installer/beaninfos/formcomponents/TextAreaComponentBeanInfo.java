/*
 * Describes a multi-line text area built on TextComponentBeanInfo. The superclass adds the
 * variable, key validator, input verifier, initial text and font descriptors, and this constructor
 * then adds size, fill, wrapping and label font options in the "Text area" category. getLineMode
 * returns "multiline", which goes into the initial text descriptor, and validateBean adds a
 * row-count check after the inherited variable check.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.TextAreaComponent;

public class TextAreaComponentBeanInfo extends TextComponentBeanInfo {

    private static final Class beanClass = TextAreaComponent.class;

    private static final String columnsProperty = "columns";
    private static final String rowsProperty = "rows";
    private static final String lineWrapProperty = "lineWrap";
    private static final String wrapWordStyleProperty = "wrapWordStyle";
    private static final String useLabelFontProperty = "useLabelFont";

    public TextAreaComponentBeanInfo() {
        super("Text area", "A text area with an optional leading label. The user input is saved to a variable.", null, beanClass);

        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(columnsProperty, getBeanClass(), "Text area columns", "The width of the text area, expressed as a multiple of the width of the character 'm'. If zero, the text area will fill the entire horizontal space.")));
        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(rowsProperty, getBeanClass(), "Text area rows", "The height of the text area, expressed as a multiple of line heights. Must be greater than zero.")));
        // Receives the same category name that textProperty applies to the descriptors around it.
        FormComponentUtil.addFillVerticalDescriptor(this, getCategoryName());
        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(lineWrapProperty, getBeanClass(), "Wrap lines", "If set, lines will wrap at the end of the text area. Otherwise a horizontal scroll bar will be show when needed.")));
        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(wrapWordStyleProperty, getBeanClass(), "Wrap entire words", "This property is only relevant when lines are wrapped. If set, lines will wrap on word boundaries if possible.")));
        addPropertyDescriptor(textProperty(Install4JPropertyDescriptor.create(useLabelFontProperty, getBeanClass(), "Use label font", "If set, the default label font is used and other font settings are ignored.")));
    }

    @Override
    protected String getCategoryName() {
        return "Text area";
    }

    /**
     * Queried during the superclass constructor, where the result becomes the last argument when
     * the initial text descriptor is created; the base class returns null instead.
     */
    @Override
    protected String getLineMode() {
        return "multiline";
    }

    /**
     * The inherited variable check runs first, then the rows value is read through its descriptor.
     * Rows 0 or -3 throw with an error tied to the rows property, while rows 1 passes. Columns are
     * not checked, because zero columns has a meaning there: fill the horizontal space.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        if (((Integer)getPropertyValue(findPropertyDescriptor(rowsProperty), bean)).intValue() <= 0) {
            throw new BeanValidationException("The number of rows must be greater than zero.", rowsProperty);
        }
    }
}
