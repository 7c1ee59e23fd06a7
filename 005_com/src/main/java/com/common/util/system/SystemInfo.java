package com.common.util.system;

public class SystemInfo {
}
