package com.commons.base;

public class ContextRegistry {
}
