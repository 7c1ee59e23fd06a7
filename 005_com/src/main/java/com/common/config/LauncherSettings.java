package com.common.config;

public class LauncherSettings {
}
