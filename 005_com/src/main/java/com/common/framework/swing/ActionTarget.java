package com.common.framework.swing;

public class ActionTarget {
}
