package com.common.project;

public class VariableException {
}
