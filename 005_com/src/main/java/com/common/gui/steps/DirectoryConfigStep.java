package com.common.gui.steps;

public class DirectoryConfigStep {
}
