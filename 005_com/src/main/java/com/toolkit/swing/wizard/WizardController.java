package com.toolkit.swing.wizard;

public interface WizardController {
}
