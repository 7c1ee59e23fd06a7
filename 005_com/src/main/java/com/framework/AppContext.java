package com.framework;

public class AppContext {
}
