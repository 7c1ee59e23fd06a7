/*
 * Bean info and validator for the hyperlink label. The constructor adds hyperlink text and URL
 * descriptors on top of the inherited label ones. validateBean requires both to be non-empty and
 * the URL to parse as a java.net.URL, unless it contains "${".
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.HyperlinkLabelComponent;

import java.net.MalformedURLException;
import java.net.URL;

public class HyperlinkLabelComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {
    private static final Class beanClass = HyperlinkLabelComponent.class;

    private static final String HYPERLINK_TEXT_PROPERTY = "hyperlinkText";
    private static final String URL_PROPERTY = "url";

    public HyperlinkLabelComponentBeanInfo() {
        super("Hyperlink label", "A label that displays a hyperlink. When the user clicks on the hyperlink, the appropriate action is performed, depending on the protocol of the URL.", "Action components", null, beanClass);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(HYPERLINK_TEXT_PROPERTY, getBeanClass(), "Hyperlink text", "The text that is displayed on the hyperlink label."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(URL_PROPERTY, getBeanClass(), "URL", "The URL for the hyperlink. For example http://www.vendor.example"));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(HYPERLINK_TEXT_PROPERTY, bean);
        checkNotEmpty(URL_PROPERTY, bean);
        // The cast requires the validated bean to be a HyperlinkLabelComponent; any other bean
        // type throws ClassCastException here.
        String url = ((HyperlinkLabelComponent)bean).getUrl();
        // Any value containing "${" skips the syntax check entirely, so "${x}/help" passes
        // unparsed.
        if (!url.contains("${")) {
            try {
                // Only the constructor's exception matters, and the URL object is discarded. A
                // value without a protocol, such as "not a url", throws MalformedURLException and
                // is reported against the url property.
                new URL(url);
            } catch (MalformedURLException e) {
                throw new BeanValidationException("The url is not valid.", URL_PROPERTY);
            }
        }
    }
}
