package com.framework.util;

public class VariableReplacementException {
}
