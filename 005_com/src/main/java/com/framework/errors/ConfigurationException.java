package com.framework.errors;

public class ConfigurationException {
}
