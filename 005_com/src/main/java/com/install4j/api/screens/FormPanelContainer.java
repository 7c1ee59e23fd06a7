package com.install4j.api.screens;

import com.install4j.api.formcomponents.FormEnvironment;

import javax.swing.JPanel;

/**
 * A screen that shows a form made of form components.
 */
public interface FormPanelContainer extends Screen {
    void setFormPanel(JPanel formPanel, FormEnvironment formEnvironment);

    boolean isScrollFormPanel();

    FormEnvironment getFormEnvironment();
}
