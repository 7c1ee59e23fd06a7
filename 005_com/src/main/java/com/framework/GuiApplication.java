package com.framework;

public class GuiApplication {
}
