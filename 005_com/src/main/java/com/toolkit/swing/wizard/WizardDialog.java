package com.toolkit.swing.wizard;

public class WizardDialog {
}
