package com.common.lib.ui;

public class ProgressView {
}
