package com.base.wizard;

public class WizardDialog {
}
