package com.common.config;

public class ExecutableSettings {
}
