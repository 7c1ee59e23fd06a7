package com.framework.swing.form;

public class ConfigPanel {
}
