/*
 * Describes the XPathReplaceAction bean, which selects nodes in an installed XML file with an
 * XPath expression and applies a match expression and a replacement to their values. The
 * constructor registers six descriptors in the order they appear, then sets a minimum Java
 * version. validateBean requires three of them: the file, the match expression and the XPath
 * expression.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.xml.XPathReplaceAction;

public class XPathReplaceActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    /**
     * These constants are the bean property names. They are shared between descriptor creation and
     * validateBean, so each must match a property of XPathReplaceAction.
     */
    private static final String fileProperty = "file";
    private static final String xpathExpressionProperty = "xpathExpression";
    private static final String regexProperty = "regex";
    private static final String replacementProperty = "replacement";
    private static final String replaceAllProperty = "replaceAll";

    /**
     * Controls how installer variables inside the match and replacement expressions are treated,
     * as described in its descriptor text.
     */
    private static final String quoteVariablesProperty = "quoteVariables";

    public XPathReplaceActionBeanInfo() {
        super("Replace text in XML files", "Modify an installed XML file by selecting nodes with an XPath expression and applying a regular expression on the selected values.",
                "XML files", true, true, null, XPathReplaceAction.class);
        // FILES_ONLY restricts the chooser to files, so a directory cannot be picked as the XML
        // file.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "XML file",
                "The XML file that should be modified.", FileSelectionMode.FILES_ONLY));
        // The description's examples show the two kinds of selectable value: an attribute node via
        // @myAttribute and an element's text node via text().
        addPropertyDescriptor(Install4JPropertyDescriptor.create(xpathExpressionProperty, getBeanClass(), "XPath expression", "The XPath expression to selected DOM nodes that have a value " +
                "(this includes attributes and text). Example for replacing text in an attribute: '/myRootNode/myChildNode/@myAttribute'. Example for replacing text " +
                "in an element: '/myRootNode/myChildNode/text()'"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(regexProperty, getBeanClass(), "Match expression", "The match expression."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replacementProperty, getBeanClass(), "Replacement", "The replacement."));
        // Chooses between replacing every occurrence and replacing only the first.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replaceAllProperty, getBeanClass(), "Replace all", "If all occurrences should be replaced or only the first one."));
        // In the source, "\\" in the description is a single backslash in the displayed text, so
        // the help shows the characters \ and $.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(quoteVariablesProperty, getBeanClass(), "Quote variables", "If values of installer variables in the match and " +
                "replacement expressions should be quoted. This means that the characters of replaced installer variables will be treated literally instead " +
                "of modifying the search or replace expressions with special charaters such as \\ or $."));

        // The version is given as the string "1.4".
        setMinimumJavaVersion("1.4");
    }

    /**
     * The file, the match expression and the XPath expression are required. An empty
     * replacement passes this check.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        // Each checkNotEmpty throws on the first empty property, so the order decides the message.
        // For example, with the file set but both the match expression and the XPath expression
        // empty, the exception names the match expression, not the XPath expression.
        checkNotEmpty(fileProperty, bean);
        checkNotEmpty(regexProperty, bean);
        checkNotEmpty(xpathExpressionProperty, bean);
    }
}
