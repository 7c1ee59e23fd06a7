package com.framework.config.entries;

public class CustomCodeHandler {
}
