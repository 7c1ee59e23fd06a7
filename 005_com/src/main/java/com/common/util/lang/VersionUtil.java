package com.common.util.lang;

public class VersionUtil {
}
