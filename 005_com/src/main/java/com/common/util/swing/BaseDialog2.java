package com.common.util.swing;

public class BaseDialog2 {
}
