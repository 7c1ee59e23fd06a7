package com.common.gui.steps;

public class FileTreeStep {
}
