package com.base.common.wizard;

public class WizardDialog {
}
