/*
 * Describes the XML replace action for the installer editor: the action selects nodes with an
 * XPath expression and applies a regular expression to their values. The constructor passes the
 * name, description and action class to the multiple-XML-files base. It then adds the XPath,
 * match, replacement, replace-all and quote-variables properties. Finally it appends the
 * log-replacement property through the static helper of the text-file bean info. validateBean adds
 * two required fields on top of the base checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.text.AbstractModifyTextFileActionBeanInfo;
import com.install4j.runtime.beans.actions.xml.XPathReplaceAction;

@RegisteredBeanInfo
public class XPathReplaceActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {

    /**
     * Property names passed with getBeanClass() to each create call, so each one names a property
     * of the XPath replace action bean.
     */
    private static final String xpathExpressionProperty = "xpathExpression";
    private static final String regexProperty = "regex";
    private static final String replacementProperty = "replacement";
    private static final String replaceAllProperty = "replaceAll";
    private static final String quoteVariablesProperty = "quoteVariables";

    public XPathReplaceActionBeanInfo() {
        super("Replace text in XML files", "Modify installed XML files by selecting nodes with an XPath expression and applying a regular expression on the selected values.", XPathReplaceAction.class);

        // Besides the XPath examples, the description gives the (?s) and (?i) prefixes that change
        // how the match expression behaves.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(xpathExpressionProperty, getBeanClass(), "XPath expression",
                "The XPath expression to selected DOM nodes that have a value (this includes attributes and text)." +
                        "<p>Example for replacing text in an attribute: <tt>/myRootNode/myChildNode/@myAttribute</tt>." +
                        "<br/> Example for replacing text in an element: <tt>/myRootNode/myChildNode/text()</tt>." +
                        " This will also work if myChildNode is an empty node.</p>" +
                        "<p> If you want to match line breaks with the dot as well, prefix the regular expression with <tt>(?s)</tt>." +
                        " If you want the comparison to be case insensitive, prefix it with <tt>(?i)</tt>.</p>"
        ));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(regexProperty, getBeanClass(), "Match expression", "The match expression. This is a regular expression."));
        // Group references follow Matcher.appendReplacement rules, so $1 inserts the first
        // captured group, and a literal $ or \ has to be escaped.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replacementProperty, getBeanClass(), "Replacement", "The replacement. " +
                "The replacement string may contain references to subsequences, see the javadoc for <tt>java.util.regex.Matcher#appendReplacement</tt> " +
                "for more details", "multiline"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(replaceAllProperty, getBeanClass(), "Replace all", "If all occurrences should be replaced or only the first one." ));
        // With quoting on, a variable value such as 10$1 is inserted literally instead of $1
        // pulling in the first captured group.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(quoteVariablesProperty, getBeanClass(), "Quote variables", "If values of installer variables in the match and replacement expressions should be quoted. This means " +
                "that the characters of replaced installer variables will be treated literally instead of modifying the search or replace expressions with special characters such as \\ or $." ));

        // The helper is a static method of the text-file bean info, reused here for an XML action;
        // it is called last, after the action's own properties.
        AbstractModifyTextFileActionBeanInfo.addLogReplacementProperty(this);
    }

    /**
     * The superclass checks run first, then the match expression and the XPath expression are
     * required. The replacement is not checked here.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(regexProperty, bean);
        checkNotEmpty(xpathExpressionProperty, bean);
    }
}
