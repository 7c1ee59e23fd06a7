package com.common.settings;

public class AbstractSettings {
}
