package com.common.gui;

public class WizardPanelBase {
}
