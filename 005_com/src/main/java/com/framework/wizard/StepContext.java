package com.framework.wizard;

public class StepContext {
}
