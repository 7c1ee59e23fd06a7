/*
 * Base bean info for screens that show a block of text, adding two properties: inline text and a
 * file to load that text from. Subclasses supply the content noun through getContentName, which is
 * spliced into every label and help string. They also pass their own name, category, sort key and
 * bean class to the constructor.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;

public abstract class InfoScreenBeanInfo extends ScreenBeanInfo {
    private static final String DISPLAYED_TEXT = "displayedText";
    private static final String DISPLAYED_TEXT_FILE = "displayedTextFile";

    /**
     * getContentName is abstract and called from this constructor before subclass field
     * initializers run, so implementations must not depend on instance fields. For example,
     * returning "readme" yields the label "Displayed readme".
     */
    protected InfoScreenBeanInfo(String name, String description, String category, Integer sortKey, Class beanClass) {
        super(name, description, category, true, false, sortKey, beanClass);

        Install4JPropertyDescriptor displayedTextProperty = Install4JPropertyDescriptor.create(DISPLAYED_TEXT,
                getBeanClass(), "Displayed " + getContentName(), "The " + getContentName() + " that is displayed in the screen, either plain text or HTML. The text is displayed in a scrollable text area.", "multiline");
        addPropertyDescriptor(displayedTextProperty);

        // FILES_ONLY limits the chooser to files, so directories cannot be picked.
        FilePropertyDescriptor displayedTextFileProperty = FilePropertyDescriptor.create(DISPLAYED_TEXT_FILE,
                getBeanClass(), "Load displayed " + getContentName() + " from file", "Same as the \"Displayed " + getContentName() + "\" property, only that the text is loaded from a file. " +
                "This property is only used if the \"Displayed " + getContentName() + "\" property is empty. You can also specify a zip file containing files named after the ISO " +
                "language code (i.e. en.txt, de.txt or en.html). The text will then be chosen automatically depending on the installer language.", FileSelectionMode.FILES_ONLY);
        addPropertyDescriptor(displayedTextFileProperty);
    }

    protected abstract String getContentName();
}
