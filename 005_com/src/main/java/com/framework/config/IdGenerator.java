package com.framework.config;

public class IdGenerator {
}
