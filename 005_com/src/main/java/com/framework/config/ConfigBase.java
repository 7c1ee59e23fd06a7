package com.framework.config;

public class ConfigBase {
}
