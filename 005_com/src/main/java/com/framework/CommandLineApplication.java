package com.framework;

public class CommandLineApplication {
}
