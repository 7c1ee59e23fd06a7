package com.common.config;

public class InstallerContext {
}
