package com.toolkit.base.wizard;

public interface WizardHandler {
}
