package com.common.util.swing.actions;

public class MenuBuilder {
}
