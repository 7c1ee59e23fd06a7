package com.common.project.settings;

public class SettingsBean {
}
