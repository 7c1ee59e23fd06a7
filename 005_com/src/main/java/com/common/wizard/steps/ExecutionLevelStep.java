package com.common.wizard.steps;

public class ExecutionLevelStep {
}
