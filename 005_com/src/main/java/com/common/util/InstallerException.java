package com.common.util;

public class InstallerException {
}
