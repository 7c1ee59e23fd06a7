package com.common.settings;

public class SettingsRegistry {
}
