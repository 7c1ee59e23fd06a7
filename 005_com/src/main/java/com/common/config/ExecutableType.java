package com.common.config;

public class ExecutableType {
}
