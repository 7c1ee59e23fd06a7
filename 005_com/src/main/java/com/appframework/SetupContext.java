package com.appframework;

public class SetupContext {
}
