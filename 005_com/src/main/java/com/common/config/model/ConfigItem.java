package com.common.config.model;

public class ConfigItem {
}
