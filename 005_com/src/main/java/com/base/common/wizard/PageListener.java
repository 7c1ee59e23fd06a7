package com.base.common.wizard;

/**
 * Told when a page of a wizard is shown. A WizardDialog that implements it is told about its own
 * pages.
 */
public interface PageListener {

    void showPage(String id);
}
