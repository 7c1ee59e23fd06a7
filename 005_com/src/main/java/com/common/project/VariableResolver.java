package com.common.project;

public class VariableResolver {
}
