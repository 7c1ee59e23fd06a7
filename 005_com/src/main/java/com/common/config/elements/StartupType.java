package com.common.config.elements;

public class StartupType {
}
