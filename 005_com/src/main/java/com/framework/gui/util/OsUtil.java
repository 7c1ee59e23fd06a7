package com.framework.gui.util;

public class OsUtil {
}
