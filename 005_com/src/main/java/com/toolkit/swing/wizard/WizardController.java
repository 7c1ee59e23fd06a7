package com.toolkit.swing.wizard;

/**
 * Controls which pages a wizard offers. A WizardDialog that implements it is told each time
 * one of its pages is selected, before the page is shown.
 */
public interface WizardController {

    void selectPage(String name);
}
