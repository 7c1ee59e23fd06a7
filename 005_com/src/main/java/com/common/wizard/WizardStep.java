package com.common.wizard;

public class WizardStep {
}
