package com.common.config;

public class JavaSettings {
}
