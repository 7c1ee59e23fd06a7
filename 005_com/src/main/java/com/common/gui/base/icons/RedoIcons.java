package com.common.gui.base.icons;

public class RedoIcons {
}
