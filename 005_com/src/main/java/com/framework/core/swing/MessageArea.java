package com.framework.core.swing;

public class MessageArea {
}
