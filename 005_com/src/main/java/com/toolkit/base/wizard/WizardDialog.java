package com.toolkit.base.wizard;

public class WizardDialog {
}
