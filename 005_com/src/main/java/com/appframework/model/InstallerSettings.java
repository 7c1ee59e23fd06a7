package com.appframework.model;

public class InstallerSettings {
}
