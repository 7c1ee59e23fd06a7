package com.common.wizard.util;

public class GuiUtil {
}
