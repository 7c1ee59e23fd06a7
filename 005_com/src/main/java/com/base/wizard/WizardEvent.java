package com.base.wizard;

public class WizardEvent {
}
