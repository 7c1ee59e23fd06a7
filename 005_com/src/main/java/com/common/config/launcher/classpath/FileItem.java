package com.common.config.launcher.classpath;

public class FileItem {
}
