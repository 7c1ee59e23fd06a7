package com.common.util.swing;

public class BackgroundTask {
}
