package com.common.util;

public class FileChecksum {
}
