/*
 * Adds a failOnError flag, true by default, to a location entry and stores it as one extra
 * attribute through the saveExtra and readExtra hooks, which LocationEntry calls after it has
 * handled the location.
 */
package com.melmedor.config.model;

import com.melmedor.config.ProjectConfig;

import org.jdom.Element;

public class FailOnErrorPath extends LocationEntry {
    public static final String FAIL_ON_ERROR_ATTR = "failOnError";

    private boolean failOnError = true;

    public FailOnErrorPath(final ProjectConfig aBaseConfig, final String aElementName) {
        super(aBaseConfig, aElementName);
    }

    public boolean isFailOnError() {
        return failOnError;
    }

    public void setFailOnError(final boolean aFailOnError) {
        // The property name equals the attribute name, and the event goes out before the field
        // changes.
        firePropertyChange(FAIL_ON_ERROR_ATTR, failOnError, aFailOnError);
        failOnError = aFailOnError;
    }

    protected void saveExtra(final Element aEntryElement) {
        aEntryElement.setAttribute(FAIL_ON_ERROR_ATTR, String.valueOf(failOnError));
    }

    protected void readExtra(final Element aEntryElement) {
        failOnError = readAttribute(aEntryElement, FAIL_ON_ERROR_ATTR, failOnError);
    }

}
