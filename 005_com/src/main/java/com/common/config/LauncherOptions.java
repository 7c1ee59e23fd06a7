package com.common.config;

public class LauncherOptions {
}
